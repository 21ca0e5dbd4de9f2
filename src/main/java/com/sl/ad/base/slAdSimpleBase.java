/*
 * Adapter subclass with no-op show, load, close and check entry points, keyed by index, place id
 * or an slAdParam, for subclasses to override.
 */
package com.sl.ad.base;

import com.sl.ad.data.slAdParam;
import com.sl.adapter.slAdAdapter;

/**
 * 广告处理类
 */

public class slAdSimpleBase extends slAdAdapter {

    @Deprecated
    public void showAd(int type, String mPlaceId, int time, int adtime){

    }

    @Deprecated
    public void showAd(int index, String place) {

    }

     @Deprecated
    public void onLoadAD(int index, String place) {

    }

    public void showAd(slAdParam adParam){

    }
    public void onLoadConfigAd(slAdParam adParam){

    }
    public void closeConfigAd(slAdParam adParam){

    }
    public void showConfigAd(slAdParam adParam){

    }
    /**
     * Every check here returns false, so callers see no ad as ready unless a subclass overrides
     * it.
     */
    public boolean checkConfigAd(slAdParam adParam){return false;}

    /**
     * 检查广告
     *
     * @param index
     * @param placeId
     */
    @Deprecated
    public boolean checkAD(int index, String placeId) {

        return false;
    }

    /**
     * 检查广告
     *
     * @param index
     */
    @Deprecated
    public boolean checkAD(int index) {

        return false;
    }

    /**
     * 关闭广告
     * @param index
     */
    @Deprecated
    public void closeAd(int index) {

    }
}
