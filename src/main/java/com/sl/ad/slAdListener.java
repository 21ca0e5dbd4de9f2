package com.sl.ad;

import com.sl.ad.data.slAdInfo;

/**
 * 对外广告回调: what the ad module tells the app. The info is recycled right after each call, so
 * a listener must not keep it.
 */
public interface slAdListener {
    void initStartSdk();

    void initSdkFinish();

    void onAdStatusListen(slAdInfo info);

    void onVideoAdReward(slAdInfo info);

    void onAdRevenueListen(slAdInfo info);

    void onAdImpressionListen(slAdInfo info);
}
