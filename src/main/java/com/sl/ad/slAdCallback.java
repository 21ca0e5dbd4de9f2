package com.sl.ad;

/**
 * An ad's status callback: retCode is an slAdsStatus value.
 */
public interface slAdCallback {
    void onCallBack(int retCode, String msg);
}
