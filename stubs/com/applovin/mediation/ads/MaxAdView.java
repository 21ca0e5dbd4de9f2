// Stand-in for the AppLovin MAX SDK (not served here): a banner view (a RelativeLayout, as the real one).
// loadAd reports onAdLoaded and the impression's revenue a moment later, or onAdLoadFailed for
// an empty ad unit id. The stand-in does not refresh on its own, so the auto-refresh calls and
// the extra parameters have no effect.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.impl.StubAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {

    private final String adUnitId;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        StubAd.post(() -> {
            if (destroyed) return;
            if (StubAd.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, StubAd.loadError(adUnitId));
                return;
            }
            StubAd ad = new StubAd(adUnitId, MaxAdFormat.BANNER);
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
