package com.sl.ad.data;

import com.alibaba.fastjson2.JSON;

/**
 * The remote rules of one placement. Times are in seconds; Total 9999 means no cap.
 */
public class slAdConfigData {
    public String CpPlaceId;
    public int AdType;
    public int AdIdx;
    public int Status;
    public int Total;
    public int ProtectionTime;
    public int CdTime;
    public int RefreshTime;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
