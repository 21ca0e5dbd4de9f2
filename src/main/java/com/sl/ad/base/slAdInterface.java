/*
 * Base class for one ad slot of a given type: it holds load, retry, cooldown and display state,
 * and turns SDK lifecycle events into analytics, host-screen updates and per-type counters.
 * Subclasses schedule loads by calling onLoadBefore and tryLoadAd, which queue messages through
 * the slAdBase, then report results through onAdSdkLoaded, onAdSdkLoadFailed, onAdShowReady,
 * onAdSdkImpression, onAdSdkClose and related hooks. The full-screen types (splash, interstitial,
 * graphic interstitial and both reward video types) set the host's full-screen flag in
 * onAdShowReady and clear it on close or impression failure. The timing fields pair up: mLoadTime
 * with the load result, mShowTime and mImpressionTime with display, and int_cd_time with checkCd.
 */
package com.sl.ad.base;

import android.app.Activity;
import android.view.MenuItem;

import com.sl.ad.data.slAdAnalytics;
import com.sl.ad.data.slAdObject;
import com.sl.ad.data.slAdParam;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.data.slAdRemoteData;
import com.sl.ad.slAdCallback;
import com.sl.ad.slAdManager;
import com.sl.ad.slAdsStatus;
import com.sl.ad.slAdsType;
import com.sl.util.debug.slDebug;

import analytics.events.EventKeys;

import util.Prefs;
import util.TextUtil;
import util.TimeUtils;

import sdk.SdkManager;

import data.store.AppDataStore;

import events.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import com.sl.room.UserAdEntity;

/**
 * 广告接口
 */

public class slAdInterface {

    //广告类型
    public int mType;

    /**
     * Cleared by onCallBack before it is invoked, so a callback registered through setCallBack
     * fires at most once; isSetCallBack reports whether one is still waiting.
     */
    protected slAdCallback mCallBack = null;

    //广告位置
    protected String mPlaceId = "";
    //广告参数
    public slAdParamUnit mParamAd;
    //回调参数
    public int mLoadingTiming;
    //广告参数2
    public slAdParamUnit mParamAd2;
    //广告唯一标识
    protected String mAdUnitId;

    //正在加载广告
    protected boolean mIsLoading;
    //广告刷新间隔
    protected long mBaseRefreshTime = 10000;
    //已经加载广告
    protected boolean mIsLoaded = false;
    //广告状态
    protected slAdsStatus mAdStatus = slAdsStatus.Ad_None;
    //顺序
    protected int mIdx = 1;

    //初始化状态
    protected boolean mIsInit;
    //广告组件
    protected slAdBase _adBase;
    //Activity
    protected Activity mActivity = null;
    //失败后重试次数(用于指数补偿计算)
    protected int mRetryAttempt ;

    //广告类型名称
    protected String mTypeName;
    //广告加入缓存
    protected List<String> mLoadedCache;
    //广告网络
    protected String mNetworkName = "";

    //广告远程数据
    protected slAdRemoteData mAdRemoteData = null;

    //广告加载开始显示时间
    protected long mShowTime;
    //广告加载计时
    protected long mLoadTime;

    //广告是否可以显示标记
    protected boolean isCdReady;
    //CD开始的时间
    protected long int_cd_time;

    //缓存广告
    protected ArrayList<Object> mCacheAd = null;

    //是否是新用户
    protected static boolean isNewUser = true;
    //自动初始化/显示模式：0时自动初始化，2时加载失败触发显示失败，2和3时显示Loading界面
    public int AutoInit = 0;

    //插屏显示的计时
    private long mImpressionTime;

    //广告数据实体
    protected UserAdEntity mUserAdEntity;

    public slAdInterface() {
    }

    public slAdInterface(Activity activity, slAdParamUnit paramAd, int type) {
        mActivity = activity;
        mParamAd = paramAd;
        mType = type;
        // The display name is resolved once here, and every analytics call uses mTypeName, so the
        // no-argument constructor leaves it unset.
        mTypeName = slAdManager.getAdTypeName(type);

    }

    /**
     * Reads the configured unit value directly, without the mAdUnitId override that getAdUnitId
     * applies.
     */
    public String getParamValueId() {
        return mParamAd.Value;
    }

    public void setAdUnitId(String value) {
        // Empty values are ignored, so getAdUnitId keeps falling back to the configured parameter
        // value.
        if (!TextUtil.isEmpty(value))
            this.mAdUnitId = value;
    }


    /**
     * 广告加载失败
     */
    @Deprecated
    protected void OnAdLoadFailed() {
        // Clearing the flag lets tryLoadAd schedule again; in mode 2 a load failure is passed on
        // as a show failure.
        mIsLoading = false;
        if(AutoInit == 2){
            OnAdShowFailed();
        }
    }

    /**
     * 重新加载广告
     */
    public void OnReloadAd() {
    }

    protected slAdBase getAdBase() {
        return _adBase;
    }

    protected void setAdBase(slAdBase value) {
        this._adBase = value;
    }


    /**
     * 广告加载成功,重置重试次数
     */
    @Deprecated
    protected void OnAdLoaded() {
        mIsLoaded = true;
        mRetryAttempt = 0;
        mIsLoading = false;
    }

    /**
     * 检查广告的状态
     */
    public void CheckStatus() {


    }

    public void showLoadingView() {
        // Only modes 2 and 3 put up a loading screen, and hideLoadingView applies the same check,
        // so the show and hide calls stay paired.
        if (AutoInit == 2 || AutoInit == 3) {
            SdkManager.getHost().showLoadingViewAsync();
        }
    }

    public void hideLoadingView() {
        if (AutoInit == 2 || AutoInit == 3) {
            SdkManager.getHost().hideLoadingViewAsync();
        }
    }


    public void onResume() {

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onStop() {

    }

    public void setCallBack(slAdCallback callBack) {
        mCallBack = callBack;
    }

    public boolean isSetCallBack() {
        return mCallBack != null;
    }

    // A show that the manager keeps pending for this ad runs once, when the ad is ready, shown or closed.
    private void onCallBack(slAdsStatus status) {
        // The callback is detached before it runs, so a re-registration made inside the callback
        // survives, and a later event never reaches the old callback.
        slAdCallback callBack = mCallBack;
        mCallBack = null;
        if (callBack != null)
            callBack.onCallBack(status.getValue(), mMapKey);
    }

    protected void onLoadBefore() {
        // Starts the load timer read by onAdSdkLoaded and onAdSdkLoadFailed; zero there means no
        // load is being timed.
        mLoadTime = TimeUtils.now();
        if (mUserAdEntity != null) {
            SdkManager.getEventBus().send(EventType.InmobTrackMgr, "LogEvent_Object", mUserAdEntity);
        }
    }

    protected void onLoad() {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdLoad, "", "", "retry attempt:" + mRetryAttempt, -1, -1);
    }

    /**
     * 广告加载失败,不在这里重新加载
     *
     * @param network
     * @param errorMsg
     */
    protected void onAdSdkLoadFailed(String network, String errorMsg) {
        mIsLoading = false;
        long loadTime = -1;
        // Banners skip the timing and always report -1. For other types the timer is reset to
        // zero, so a duplicate failure callback also reports -1 instead of a growing duration.
        if (mType != slAdsType.AT_Banner_Bottom && mType != slAdsType.AT_Banner_Top) {
            if (mLoadTime != 0) {
                loadTime = TimeUtils.now() - mLoadTime;
                mLoadTime = 0;
            }
        }
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkLoadFail, "", "", network, -1, loadTime);
        if(  AutoInit == 2){
            OnAdShowFailed();
        }
    }

    /**
     * 如果  AutoInit == 2 自动触发显示失败
     */
    protected void OnAdShowFailed(){
        // Only reward video types react: the status returns to Ad_None so the slot counts as idle,
        // and any loading screen is taken down.
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            mAdStatus = slAdsStatus.Ad_None;
            hideLoadingView();
        }
    }

    /**
     * 显示这个广告前的准备
     */
    @Deprecated
    protected void OnAdShowingBefore(){
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            showLoadingView();
        }
    }


    /**
     * 显示 adShow
     */
    @Deprecated
    protected void OnAdShowing(){
        if (mType == slAdsType.AT_Splash || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            SdkManager.getHost().setFullScreenAdShowing(true);
        }
    }

    /**
     * adshow===close
     */
    protected void OnSdkClose(){
        if (mType == slAdsType.AT_Splash || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            SdkManager.getHost().setFullScreenAdShowing(false);
            if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
                if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic) {
                    // Only interstitial types add to the host show count; reward videos close
                    // without counting.
                    SdkManager.getHost().addShowCount(1);
                }
                mAdStatus = slAdsStatus.Ad_Close;

                SdkManager.getAdManager().noteAdData(mType, mPlaceId);

                SdkManager.getAdReporter().reportAdClosed();
            }
        }
    }

    /**
     * 播放错误
     */
    @Deprecated
    protected void OnSdkImpressionFailed(){
        if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic) {
                SdkManager.getHost().addShowCount(1);
                SdkManager.getHost().setFullScreenAdShowing(false);
                mAdStatus = slAdsStatus.Ad_Close;
            } else {
                SdkManager.getHost().setFullScreenAdShowing(false);
                mAdStatus = slAdsStatus.Ad_Close;
                hideLoadingView();
            }
        }
    }

    /**
     * ad show=====imperssion
     */
    @Deprecated
    protected void OnSdkImpression(){
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            hideLoadingView();
        }
    }

    /**
     * 广告播放失败
     */
    protected void onSdkImpressionFailed(String network, String errorMsg, String extra) {
        long loadTime = -1;
        // Display duration since onAdShowReady stamped mImpressionTime; splash is excluded and
        // reports -1, even though that timer is set for it.
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic)
            loadTime = TimeUtils.now() - mImpressionTime;
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkImpFail, mPlaceId, network, errorMsg, -1, loadTime);
        // Each branch clears the host full-screen flag set in onAdShowReady. A failed interstitial
        // still starts the cooldown and counts as a show, so the next one waits out the cd time as
        // if this one had played.
        if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic) {
            updateCd();
            SdkManager.getHost().addShowCount(1);
            SdkManager.getHost().setFullScreenAdShowing(false);
            mAdStatus = slAdsStatus.Ad_Close;
        } else if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            SdkManager.getHost().setFullScreenAdShowing(false);
            mAdStatus = slAdsStatus.Ad_Close;
            hideLoadingView();
        } else if (mType == slAdsType.AT_Splash) {
            SdkManager.getHost().setFullScreenAdShowing(false);
            mAdStatus = slAdsStatus.Ad_Close;
        }
    }




    protected void onAdSdkRewarded(String network) {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkReward, mPlaceId, network, "", -1, -1);
    }

    /**
     * 触发显示
     * @param network
     */
    protected void onAdSdkImpression(String network, double priceMicros) {
        long loadTime = -1;
        // For example, onAdShowReady at t=1000 ms and the impression at t=1450 ms report 450.
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo
                || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic)
            loadTime = TimeUtils.now() - mImpressionTime;
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkImpression, mPlaceId, network, "", -1, loadTime);
        // Revenue reporting is split by type. Reward videos go to the loading-ad report and also
        // dismiss the loading screen raised in onAdShow. Interstitial-style types, native
        // interstitials included, go to the full-screen report. Any other type is not reported.
        if( mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo){
            hideLoadingView();
            SdkManager.getAdReporter().reportLoadingAdImpression(priceMicros);
        }else  if (  mType == slAdsType.AT_Interstitial
                || mType == slAdsType.AT_Native_Int || mType == slAdsType.AT_IntGraphic) {
            SdkManager.getAdReporter().reportFullScreenAdImpression(priceMicros);
        }
        // Only these two types send a tracking impression; reward interstitials and graphic
        // interstitials do not.
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Interstitial) {
            slAdManager.adTrack(mType, mPlaceId, "impression");
        }
        // Counting and the waiting callback run for every type.
        setNoteImpressionNum();
        onCallBack(slAdsStatus.Ad_Show);
    }

    /**
     * 广告关闭
     */
    protected void onAdClose() {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdClose, mPlaceId, "", "", -1, -1);
    }

    /**
     * SDK前端显示
     */
    protected void onAdShow() {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdShow, mPlaceId, "", "", -1, -1);
        // Reward videos raise the loading screen here, in modes 2 and 3 only; onAdSdkImpression or
        // a failure path hides it.
        if (mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            showLoadingView();
        }
    }

    /**
     * 准备显示SDK的过程(用于计时)
     */
    protected void onAdShowReady() {
        // mShowTime feeds the 15-second window in checkShowEdStatus; mImpressionTime feeds the
        // durations reported at impression or impression failure.
        mShowTime = TimeUtils.now();
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdShowReady, mPlaceId, "", "", -1, -1);
        if (mType == slAdsType.AT_Splash || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            mImpressionTime = TimeUtils.now();
            SdkManager.getHost().setFullScreenAdShowing(true);
        }
    }

    /**
     * 准备显示SDK没有成功
     */
    protected void onAdShowReadyFailed() {
    }

    protected void onAdSdkLoaded(String network) {
        // A success resets the backoff, so the next tryLoadAd waits 2^0 = 1 second plus the
        // refresh time.
        mIsLoaded = true;
        mRetryAttempt = 0;
        mIsLoading = false;
        long loadTime = -1;
        if (mType != slAdsType.AT_Banner_Bottom && mType != slAdsType.AT_Banner_Top) {
            if (mLoadTime != 0) {
                loadTime = TimeUtils.now() - mLoadTime;
                mLoadTime = 0;
            }
        }
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkLoadSuccess, "", network, "", -1, loadTime);
        // Releases a callback that is waiting for readiness.
        onCallBack(slAdsStatus.Ad_Ready);
    }

    protected void onAdSdkClose(String network, boolean end) {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkClose, mPlaceId, network, "", -1, -1);
        // Other types only log and release the callback. Full-screen types first start the
        // cooldown checked by checkCd and clear the host flag.
        if (mType == slAdsType.AT_Splash || mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
            updateCd();
            SdkManager.getHost().setFullScreenAdShowing(false);
            if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic || mType == slAdsType.AT_RewardVideo || mType == slAdsType.AT_Int_RewardVideo) {
                if (mType == slAdsType.AT_Interstitial || mType == slAdsType.AT_IntGraphic) {
                    SdkManager.getHost().addShowCount(1);
                }
                SdkManager.getAdManager().noteAdData(mType, mPlaceId);

                SdkManager.getAdReporter().reportAdClosed();
            }
            // Splash also ends in Ad_Close, but it skips the show count, noteAdData and the close
            // report.
            mAdStatus = slAdsStatus.Ad_Close;
            // The end marker is tracked only for plain reward videos whose SDK reported the video
            // as finished.
            if (end && mType == slAdsType.AT_RewardVideo)
                slAdManager.adTrack(mType, mPlaceId, "end");
            setNoteClose();
        }
        // Runs for every type, after the state above is final.
        onCallBack(slAdsStatus.Ad_Close);
    }

    protected void onAdSdkClose(String network) {
        // Closes without the finished flag, so no end tracking is sent.
        onAdSdkClose(network, false);
    }

    protected void onAdSdkClick(String network) {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkClicked, mPlaceId, network, "", -1, -1);
        setNoteClick();
    }

    protected void onAdSdkRevenue(String network, double revenue) {
        slAdAnalytics.Analytics(mTypeName, EventKeys.AdSdkRevenue, mPlaceId, network, "", revenue, -1);
        setNoteRevenue(revenue);
    }

    /**
     * 初始化广告
     */
    public void initAd() {

    }

    public void initAd(Activity activity, String mPlaceId) {

    }

    protected void showAd() {

    }

    public void showAd(slAdParam param) {
        showAd(param.mCpPlaceId);
    }

    public void showAd(String placeId) {

    }
    @Deprecated
    public void showAd(String placeId, int showType, int time) {

    }


    public void loadAd() {

    }

    public void closeAd() {

    }

    public void closeAd(int en){

    }

    protected void reset() {

    }

    public void SetIdx(int idx){
        mIdx = idx;
    }

    public String PlaceId(){
        return mPlaceId;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public boolean isReady() {
       return isReady(1, "");
    }

    public boolean isReady(int isBackground, String place) {
        return false;
    }

    public boolean isReady2() {
        return false;
    }

    public boolean loadedAd(int value) {
        return false;
    }

    /**
     * 页面的互动属性
     */
    protected void setNoteClick() {
        if (mUserAdEntity == null) return;
        // Only setNoteClose saves the entity, so click, impression and revenue changes reach the
        // store only when a later close calls saveUserAdEntity.
        mUserAdEntity.clickNum += 1;
        mUserAdEntity.clickTotal += 1;
    }

    /**
     * 页面的互动属性
     */
    protected void setNoteClose() {
        if (mUserAdEntity == null) return;
        mUserAdEntity.closeNum += 1;
        AppDataStore.getInstance().saveUserAdEntity(mUserAdEntity);
    }

    /**
     * 记录显示次数
     */
    protected void setNoteImpressionNum() {
        if (mUserAdEntity == null) return;
        mUserAdEntity.impressionNum += 1;
        mUserAdEntity.impressionTotal += 1;
    }

    /**
     * Set收益
     */
    protected void setNoteRevenue(double revenue) {
        if (mUserAdEntity == null) return;
        mUserAdEntity.lastRevenue = revenue;
        mUserAdEntity.totalRevenue += revenue;
        // The check runs before the increment, so counts 0 through 5 all pass and the first six
        // revenues are summed. For example, seven revenues of 1 give firstRevenueSum 6 and
        // revenueCount 6.
        if (mUserAdEntity.revenueCount <= 5) { //前期收益汇总
            mUserAdEntity.firstRevenueSum += revenue;
            mUserAdEntity.revenueCount += 1;
        }
    }

    /**
     * 设置广告新用户属性实体
     */
    protected void setUserAdEntity() {
        // Until this runs, mUserAdEntity stays null, so every setNote method and the load event in
        // onLoadBefore do nothing.
        mUserAdEntity = AppDataStore.getInstance().getUserAdEntity(mType);
    }

    /**
     * 参数对象
     *
     * @return 广告唯一标识
     */
    public String getAdUnitId() {
        // Falls back to the configured parameter value on first use and caches it; an empty value
        // passed to setAdUnitId never replaces it.
        if (TextUtil.isEmpty(mAdUnitId)) {
            mAdUnitId = mParamAd.Value;
        }
        return mAdUnitId;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void SetMapKey(String key){
        mMapKey = key;
    }

    /**
     * Key sent with every queued Init and Load message and with the callback; it is set through
     * SetMapKey.
     */
    protected String mMapKey;
    //初始化
    public void onInitLoad() {
        onInitLoad(false);
    }

    public void onInitLoad(boolean force) {
        // Only mode 0 initializes on its own; other modes need force. Once mIsInit is true,
        // repeated calls queue nothing.
        if ((AutoInit == 0 || force) && !mIsInit) {
            getAdBase().sendMessageDelayed(mMapKey,"Init",mType,0);
        }
    }

    protected void tryLoadAd(long refreshTime){
        // A load that is already scheduled or running blocks another; the flag is cleared by
        // onAdSdkLoaded or onAdSdkLoadFailed.
        if (mIsLoading) return;
        try {

            long retryDelay = 0;
            long tempRefreshTime = refreshTime;
            // A refreshTime of -1 means load now: tempRefreshTime keeps the -1, so the backoff
            // below is skipped and the delay stays 0. Zero means use the 10000 ms default.
            if (refreshTime == -1) {
                refreshTime = 0;
            }else if (refreshTime == 0){
                refreshTime = mBaseRefreshTime;
            }

            if (tempRefreshTime != -1) {
                // Exponentially increase the delay time using binary power.
                retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

                // Remote config will always be the topmost priority.
                slAdObject adObject = SdkManager.getAdManager().getAdObjectByIdx(mType,mIdx);
                if (adObject != null && adObject.mAdConfigData != null && adObject.mAdConfigData.RefreshTime != 0) {
                    // Remote RefreshTime is in seconds, and it replaces both the caller's value
                    // and the default.
                    refreshTime = adObject.mAdConfigData.RefreshTime * 1000L;
                }
                retryDelay += refreshTime;

            }

            // Every time we try to load an ad, increment the retry attempt till a certain threshold.
            if (++mRetryAttempt > 10) {
                slDebug.LogW(getAdBase().mTagName, slDebug.LogAdType(mType), " TryLoadAd()=>Don't reload if it exceeds 10 times.");
                mRetryAttempt = 0;
                return;
            }
            // Set before queuing, so a second call during the delay returns early.
            mIsLoading = true;
            slDebug.LogW(getAdBase().mTagName, slDebug.LogAdType(mType), " TryLoadAd, refreshTime : ", slDebug.LogStr(retryDelay), ", mRetryAttempt : ", slDebug.LogStr(mRetryAttempt));
            if (getAdBase() != null) {
                getAdBase().sendMessageDelayed(mMapKey,"Load",mType,retryDelay);
            }
        } catch (Exception e) {
            slDebug.LogE(getAdBase().mTagName, "TryLoadAd()=> " + e.getMessage());
        }
    }

    public void setAdStatus(slAdsStatus adStatus) {
        mAdStatus = adStatus;
    }

    public slAdsStatus getAdStatus(){
        return mAdStatus;
    }

    protected void updateCd() {
        // Uses wall-clock time, as checkCd does; isCdReady stays false until checkCd sees the cd
        // time pass.
        int_cd_time = System.currentTimeMillis();
        isCdReady = false;
    }

    /**
     * 记录已缓存的广告
     */
    protected void addCacheCount(String placeId) {

        if (mLoadedCache == null) {
            mLoadedCache = new ArrayList<String>();
        }
        // Each place id is stored once, so getCacheCount counts distinct places.
        if (!mLoadedCache.contains(placeId)) {
            mLoadedCache.add(placeId);
        }

    }

    protected void removeCacheCount(String placeId) {

        if(mLoadedCache != null && mLoadedCache.contains(placeId)) mLoadedCache.remove(placeId);

    }
    protected int getCacheCount(){
        if(mLoadedCache == null) return 0;
        return mLoadedCache.size();
    }

    /**
     * 初始化/更新广告参数
     *
     * @param adRemoteData 远程数据,广告已初始化时不更新
     */
    public void setAdRemoteData(slAdRemoteData adRemoteData) {
        // Once the slot is initialized, new remote data is ignored. Before that, the first object
        // is kept as it is, and later ones only copy their preload count and cd time into it.
        if (mIsInit) return;
        if (mAdRemoteData == null) {
            mAdRemoteData = adRemoteData;
        } else {
            mAdRemoteData.mPreload = adRemoteData.mPreload;
            mAdRemoteData.mcdTime = adRemoteData.mcdTime;
        }
    }

    public slAdRemoteData getAdRemoteData(){
        // A null field asks the manager to parse platform data. The field is returned afterwards
        // and is still null unless that call filled it.
        if(mAdRemoteData == null) SdkManager.getAdManager().paraAdMediatedPlatformData(null);
        return mAdRemoteData;
    }

    /**
     * 广告预加载数目
     * @return 预加载数目,默认2
     */
    protected int getPreloadCount() {
        // The default of 2 applies only when there is no remote data; remote data always supplies
        // the value, even zero.
        int num = 2;
        if (getAdRemoteData() != null) {
            num = getAdRemoteData().mPreload;
        }
        return num;
    }

    /**
     * 获取广告的cd时间，单位s
     *
     * @return cd时间
     */
    protected double getCdTime() {
        // In seconds. It is zero without remote data, which lets checkCd pass as soon as any time
        // has passed since the last close.
        double num = 0;
        if (getAdRemoteData() != null) {
            num = getAdRemoteData().mcdTime;
        }
        return num;
    }

    /**
     * 检查广告播放后的CD时间
     *
     * @return 是否已过CD时间
     */
    protected boolean checkCd() {
        //白名单来限定
        if (SdkManager.getAdManager().checkRemoteAd(mPlaceId)) {
            return true;
        }
        // The ready state stays latched until updateCd runs on the next close. Example: with a cd
        // of 30 s and a close at t=0, a check at 20 s returns false and one at 31 s returns true.
        // int_cd_time starts at 0, so before the first close the elapsed time is the full epoch
        // time and the check passes.
        if (isCdReady) {
            return true;
        }
        long now = System.currentTimeMillis();
        double cdTime = getCdTime();
        if (now - int_cd_time > cdTime * 1000) {
            isCdReady = true;
        }
        return isCdReady;
    }

    /**
     * 检查是否仍为新用户
     *
     * @return 是否新用户
     */
    protected boolean checkNewUser() {
        //白名单来限定
        if (SdkManager.getAdManager().checkRemoteAd(mPlaceId)) {
            return false;
        }
        // isNewUser is static, so once any slot decides the user is no longer new, every slot
        // skips this check for the rest of the process. Example: a NewUserInt of 86400 treats the
        // user as new for one day after the stored first-open time.
        if (!isNewUser) {
            return false;
        }
        double cdTime = SdkManager.getRemoteConfig().getRemoteDouble(EventKeys.NewUserInt);
        long firstOpenTime = Prefs.getLong(EventKeys.FirstOpenTime);
        long now = System.currentTimeMillis();
        if (now - firstOpenTime > cdTime * 1000) {
            isNewUser = false;
        }
        return isNewUser;
    }

    /**
     * 检查广告是否正在展示,超过15秒视为已结束
     * @return 是否正在展示
     */
    protected boolean checkShowEdStatus() {
        if (mAdStatus == slAdsStatus.Ad_Show) {
            slDebug.LogW(getAdBase().mTagName, slDebug.LogAdType(mType), " can not show interstitial(showing)");    //广告展示中
            // A show older than 15 seconds is treated as over, and the status drops to Ad_None so
            // the slot can show again.
            if(TimeUtils.elapsedSince(mShowTime) < 15*1000) return true;
            mAdStatus = slAdsStatus.Ad_None;
        }
        return false;
    }
}
