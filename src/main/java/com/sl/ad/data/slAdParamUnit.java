package com.sl.ad.data;

/**
 * One ad unit of the "Max" config: {"Value":"unit id","OtherValue":"","Delay":seconds before init}.
 */
public class slAdParamUnit {
    public String Value;
    public String OtherValue;
    public int Delay;
}
