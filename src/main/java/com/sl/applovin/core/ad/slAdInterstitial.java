/*
 * Loads and shows an AppLovin MAX full-screen interstitial and forwards its load, display, click,
 * close and revenue events to the base class and slApplovinMaxMgr. initAd creates the
 * MaxInterstitialAd and its listeners and then calls loadAd; the first load can go through the
 * manager's adapter, and later loads go to the SDK directly. showAd(String) checks readiness
 * through isReady, which applies the show-state, new-user and cooldown gates before asking the
 * SDK, and then posts the actual show through the SdkManager dispatcher. Reloads are requested
 * from the listener after display or close, depending on mLoadingTiming, and after any load or
 * display failure.
 */
package com.sl.applovin.core.ad;

import android.app.Activity;

import androidx.annotation.Keep;

import callback.AdLoadCallback;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.slAdsStatus;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import util.TextUtil;
import util.TimeUtils;

import sdk.SdkManager;

import com.sl.ad.base.slAdInterface;

public class slAdInterstitial extends slAdInterface {
    MaxInterstitialAd interstitialAd;
    private AdLoadCallback loadListener;
    /**
     * Starts true and is cleared by the first adapter-backed load in loadAd.
     */
    private boolean pendingAdapterLoad = true;
    @Keep
    public slAdInterstitial(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }

    private void showInterstitial() {
        // onDestroy may have run since the show was posted.
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        // Without an activity nothing is created and the else branch resets mIsInit so initAd can
        // be retried; unlike the banner, the interstitial is built with the activity itself rather
        // than the application context.
        if (mActivity != null) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " initAd");
            setUserAdEntity();

            /// Applovin
            interstitialAd = new MaxInterstitialAd(getAdUnitId(), mActivity);
            MaxAdListener adListener = new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdLoaded: Loaded successfully ", ad.getAdUnitId());
                    onAdSdkLoaded(ad.getNetworkName());
                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdDisplayed: ", ad.getAdUnitId());
                    // The impression reports revenue multiplied by 1000, so a revenue of 0.002 is
                    // passed as 2; the banner passes 0 here instead.
                    onAdSdkImpression(ad.getNetworkName(), ad.getRevenue()*1000);
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
                    // With mLoadingTiming 1 the next ad is requested as soon as this one is
                    // displayed, passing mParamAd.Delay; with 0 it is requested from onAdHidden
                    // instead.
                    if (mLoadingTiming == 1) tryLoadAd(mParamAd.Delay);
                }

                @Override
                public void onAdHidden(final MaxAd ad) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdHidden: Closed  ", ad.getAdUnitId());
                    // CALL_SUCCESS is reported when the ad is closed, not when it is displayed.
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_SUCCESS, mType, mPlaceId, "", true, ad);
                    onAdSdkClose(ad.getNetworkName());
                    // Interstitial ad is hidden. Pre-load the next ad.
                    if (mLoadingTiming == 0) tryLoadAd(-1);
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdClicked: ", ad.getAdUnitId());
                    onAdSdkClick(ad.getNetworkName());
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_CLICK, mType, mPlaceId, "", false, ad);
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdLoadFailed: code :", slDebug.LogStr(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);
                    onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                    slApplovinMaxMgr.getInstance().logLoadFailed(error, mType);
                    // Interstitial ad failed to load
                    tryLoadAd(0);
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdDisplayFailed: code :", slDebug.LogStr(error.getCode()), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());
                    onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
                    // Interstitial ad failed to display; load the next ad
                    tryLoadAd(0);
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_DISPLAY_FAILED, mType, mPlaceId, "", true, ad);
                }
            };
            interstitialAd.setListener(adListener);
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final MaxAd ad) {
                    onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
                }
            });
            // Loading starts right after both listeners are attached, so the first load callbacks
            // already reach them.
            loadAd();
        } else {
            mIsInit = false;
        }
    }

    @Override
    public boolean isReady( int isBackground, String place) {
        onInitLoad();
        // Gates run in order and the first failing one returns false without asking the SDK: the
        // show-state check, then the new-user check, then the cooldown; only after all of them
        // pass does MaxInterstitialAd.isReady decide.
        if (checkShowEdStatus()) {
            return false;
        }
        // MAP::检查用户是否需要广告
        if (checkNewUser()) {
            return false;
        }
        // MAP::检查基础CD
        if (!checkCd()) {
            return false;
        }
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd() {
        if (interstitialAd != null) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " load: ");
            onLoad();
            // pendingAdapterLoad is cleared here, so this branch runs at most once per instance.
            if (slApplovinMaxMgr.getInstance().getAdapter() != null && pendingAdapterLoad) {
                pendingAdapterLoad = false;
                String unitId = mParamAd2.Value;
                if (null == loadListener){
                    loadListener = new AdLoadCallback() {};
                }
                slApplovinMaxMgr.getInstance().getAdapter().loadInterstitial(unitId, loadListener);
            }
            else {
                // onLoadBefore runs only on this direct SDK path, not on the adapter path.
                onLoadBefore();
                interstitialAd.loadAd();
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " interstitialAd.loadAd end");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Listeners are cleared before destroy so that late SDK callbacks cannot reach this
            // object.
            interstitialAd.setListener(null);
            interstitialAd.setRevenueListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void showAd(String placeId) {
        // A null placeId throws inside this block and is only logged.
        try {
            // 检查显示广告状态
            if (checkShowEdStatus()) {
                // When checkShowEdStatus is true, CALL_AD_SHOWED is reported with the previous
                // mPlaceId and the new placeId is not stored.
                slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOWED, mType, mPlaceId, "", false, null);
                return;
            }
            if (!placeId.isEmpty()) {
                mPlaceId = placeId;
            }
            if (TextUtil.isNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            onAdShow();
            boolean isReady = this.isReady();
            slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "", false, null, isReady);
            if (mActivity != null && isReady) {
                onAdShowReady();
                // Ad_Show and mShowTime are recorded before the show is posted, so they are set
                // even if showInterstitial later finds the ad destroyed.
                mAdStatus = slAdsStatus.Ad_Show;
                mShowTime = TimeUtils.now();
                SdkManager.getDispatcher().post(() -> {
                    showInterstitial();
                });
            } else {
                // CALL_FAILED covers both a missing activity and an ad that is not ready.
                slApplovinMaxMgr.AddListener(CallStatus.CALL_FAILED, mType, mPlaceId, "", true, null);
            }
        } catch (Exception e) {
            slDebug.LogE("sl_max", e);
        }
    }
}
