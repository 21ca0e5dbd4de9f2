// Stand-in for the AppLovin MAX SDK (not served here): an interstitial ad. Loads succeed a moment later
// unless the ad unit id is empty; showAd reports displayed, revenue, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void showAd() {
        show(null);
    }
}
