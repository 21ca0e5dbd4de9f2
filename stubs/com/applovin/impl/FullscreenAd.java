// Stand-in for the AppLovin MAX SDK (not served here): its internals. The load/show cycle shared by
// the interstitial, rewarded and app-open ads: a load succeeds DELAY_MS later unless the ad
// unit id is empty; a show reports displayed, revenue, the reward (rewarded ads), then hidden.
package com.applovin.impl;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class FullscreenAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile StubAd loaded; // non-null while ready
    private volatile boolean destroyed;

    protected FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        StubAd.post(() -> {
            if (destroyed) return;
            MaxAdListener l = listener;
            if (StubAd.isEmpty(adUnitId)) {
                if (l != null) l.onAdLoadFailed(adUnitId, StubAd.loadError(adUnitId));
                return;
            }
            StubAd ad = new StubAd(adUnitId, format);
            loaded = ad;
            if (l != null) l.onAdLoaded(ad);
        });
    }

    protected void show(String placement) {
        StubAd ad = loaded;
        loaded = null; // a shown ad is no longer ready
        StubAd.post(() -> {
            if (destroyed) return;
            if (ad == null) {
                if (listener != null) listener.onAdDisplayFailed(new StubAd(adUnitId, format), StubAd.notReadyError());
                return;
            }
            ad.setPlacement(placement);
            // Listeners are read at each step: a callback may clear them.
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() { });
            }
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
