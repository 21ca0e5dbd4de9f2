package com.sl.ad;

class slAdManagerCallback implements slAdCallback {
    final slAdManager outer;

    slAdManagerCallback(slAdManager adManager) {
        outer = adManager;
    }

    /**
     * On show, close or ready, retries the pending _adData once, then recycles and clears it so it
     * cannot be shown twice.
     */
    public void onCallBack(int retCode, String msg) {
        if (retCode == slAdsStatus.Ad_Show.getValue() || retCode == slAdsStatus.Ad_Close.getValue() || retCode == slAdsStatus.Ad_Ready.getValue()) {
            outer.showConfigAd2(outer._adData);
            if (null != outer._adData) {
                outer._adData.Recycle();
                outer._adData = null;
            }
        }
    }
}
