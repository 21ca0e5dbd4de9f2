package com.sl.ad.data;

/**
 * Remote mediation data of splash, int or reward: the preload count and the cooldown in seconds.
 */
public class slAdRemoteData {
    public int mPreload;
    public double mcdTime;
}
