// Stand-in for the AppLovin MAX SDK (not served here): an app-open ad. Loads succeed a moment later
// unless the ad unit id is empty; showAd reports displayed, revenue, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends FullscreenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void showAd(String placement) {
        show(placement);
    }
}
