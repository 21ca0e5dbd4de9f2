// Stand-in for the AppLovin MAX SDK (not served here): a native ad view (a FrameLayout, as the real one)
// that inflates the binder's layout when its id is non-zero.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder != null && binder.layoutResId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutResId, this, true);
        }
    }
}
