package com.sl.ad;

class slAdManagerCallback implements slAdCallback {
    final slAdManager mAdManager;

    slAdManagerCallback(slAdManager adManager) {
        mAdManager = adManager;
    }

    /**
     * On show, close or ready, retries mPendingAdParam once, then recycles and clears it so it
     * cannot be shown twice.
     */
    public void onCallBack(int retCode, String msg) {
        if (retCode == slAdsStatus.Ad_Show.getValue() || retCode == slAdsStatus.Ad_Close.getValue() || retCode == slAdsStatus.Ad_Ready.getValue()) {
            mAdManager.showConfigAd2(mAdManager.mPendingAdParam);
            if (null != mAdManager.mPendingAdParam) {
                mAdManager.mPendingAdParam.Recycle();
                mAdManager.mPendingAdParam = null;
            }
        }
    }
}
