package com.sl.model;

/**
 * One remote-config value: its key, source, type (TextUtil.getDataType) and text.
 */
public class slFBCData {
    public String mKey;
    public int mSource;
    public int mDataType;
    public String mValue;
}
