// Stand-in for the AppLovin MAX SDK (not served here): loads native ads. A load reports onNativeAdLoaded and
// the impression's revenue a moment later, or onNativeAdLoadFailed for an empty ad unit id.
// loadAd(view) renders into the given view; loadAd() acts as a template unit and makes a new,
// empty view.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.StubAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private volatile MaxNativeAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        StubAd.post(() -> {
            if (StubAd.isEmpty(adUnitId)) {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, StubAd.loadError(adUnitId));
                return;
            }
            StubAd ad = new StubAd(adUnitId, MaxAdFormat.NATIVE);
            if (listener != null) {
                listener.onNativeAdLoaded(view != null ? view : new MaxNativeAdView(null, context), ad);
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    /** Nothing is held per ad here. */
    public void destroy(MaxAd ad) {
    }
}
