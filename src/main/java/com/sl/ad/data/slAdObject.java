package com.sl.ad.data;

/**
 * A placement under remote rules: its config, its show count and the time of its last show.
 */
public class slAdObject {
    public slAdConfigData mAdConfigData;
    public int mCount;
    public long mLastTime;
}
