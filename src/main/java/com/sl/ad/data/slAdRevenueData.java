/*
 * A pooled carrier of one ad revenue event. Create reuses a recycled instance or makes a new one.
 * Recycle clears every field and then pushes the instance back, so a caller must not touch it
 * after recycling.
 */
package com.sl.ad.data;

import java.util.ArrayDeque;

/**
 * 广告收益: one paid impression as the tracking adapters receive it. Pooled: Create() it,
 * Recycle() it once every tracker has run.
 */
public class slAdRevenueData {
    private static final ArrayDeque<slAdRevenueData> sPool = new ArrayDeque<>();

    public String eventType;
    public String adPlatform;
    public String currency;
    public String currency_micro;
    public double revenue;
    public long revenue_micro;
    public String adUnitId;
    public String adFormat;
    public String adType;
    public String networkName;
    public String mAdPlaceId;

    public static slAdRevenueData Create() {
        synchronized (sPool) {
            slAdRevenueData data = sPool.poll();
            return data != null ? data : new slAdRevenueData();
        }
    }

    public void Recycle() {
        // Clearing before pushing means a reused instance never carries values left over from an
        // earlier impression.
        eventType = adPlatform = currency = currency_micro = adUnitId = adFormat = adType = networkName = mAdPlaceId = null;
        revenue = 0;
        revenue_micro = 0;
        synchronized (sPool) {
            sPool.push(this);
        }
    }
}
