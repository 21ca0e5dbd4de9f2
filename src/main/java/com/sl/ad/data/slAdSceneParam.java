package com.sl.ad.data;

/**
 * One "AdScene" config entry, keyed by placement: the unit index and the scene value.
 */
public class slAdSceneParam {
    public int Idx;
    public String Value;
    public String palaceId;
}
