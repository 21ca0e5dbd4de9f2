// Stand-in for the AppLovin MAX SDK (not served here): a rewarded ad. Loads succeed a moment
// later unless the ad unit id is empty; showAd reports displayed, revenue, the reward, then
// hidden. getInstance makes a new ad each call (no cache kept across callers).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.show(null);
    }

    public void destroy() {
        ad.destroy();
    }
}
