// Stand-in for the AppLovin MAX SDK (not served here): a rewarded ad. Loads succeed a moment
// later unless the ad unit id is empty; showAd reports displayed, revenue, the reward, then
// hidden. getInstance makes a new ad each call (no cache kept across callers).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxRewardedAd extends FullscreenAd {

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void showAd() {
        show(null);
    }
}
