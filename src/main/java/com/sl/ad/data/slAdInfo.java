package com.sl.ad.data;

import com.alibaba.fastjson2.JSON;

import java.util.ArrayDeque;

/**
 * 广告回调信息: what the listeners and the script receive. Pooled: Create() it, Recycle() it once
 * the listeners have run.
 */
public class slAdInfo {
    private static final ArrayDeque<slAdInfo> sPool = new ArrayDeque<>();

    public int mType;
    public int mStatus;
    public String mPlaceId;
    public boolean mIsReady;
    public String ecpm;
    public String mAdPlatform;
    public String mNetWorkId;
    public String mFormat;
    public double mRevenue;
    public String adSourceName;
    public String adUnitId;

    public static slAdInfo Create() {
        synchronized (sPool) {
            slAdInfo info = sPool.poll();
            return info != null ? info : new slAdInfo();
        }
    }

    public static void Recycle(slAdInfo info) {
        info.mType = info.mStatus = 0;
        info.mIsReady = false;
        info.mRevenue = 0;
        info.mPlaceId = info.ecpm = info.mAdPlatform = info.mNetWorkId = info.mFormat = info.adSourceName = info.adUnitId = null;
        synchronized (sPool) {
            sPool.push(info);
        }
    }

    /**
     * The text the script bridge sends: this info as JSON, e.g. {"mIsReady":false,"mPlaceId":"x","mStatus":1,"mType":3,...}.
     */
    public String toJSString() {
        return JSON.toJSONString(this);
    }
}
