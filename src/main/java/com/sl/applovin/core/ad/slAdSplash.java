/*
 * Wraps a MAX app-open ad behind the shared ad interface. initAd constructs the ad, attaches the
 * event and revenue listeners and starts the first load. The callbacks pass each event to the
 * base-class hooks, and a close, a load failure or a display failure starts another load through
 * tryLoadAd(0). showAd checks readiness and posts the display to the SDK dispatcher, passing the
 * place id on to the SDK.
 */
package com.sl.applovin.core.ad;

import android.app.Activity;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.sl.ad.data.slAdParamUnit;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import sdk.SdkManager;

import com.sl.ad.base.slAdInterface;

/**
 * 开屏处插广告
 */
public class slAdSplash extends slAdInterface {
    private MaxAppOpenAd appOpenAd;
    private boolean adShown = false;

    @Keep
    public slAdSplash(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
        mIsLoading = false;
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        mIsInit = true;
        // Clearing mIsInit again lets a later call retry once an activity is present.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " initAd");

        appOpenAd = new MaxAppOpenAd(getAdUnitId(), mActivity);

        MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdLoaded: ", maxAd.getAdUnitId());
                onAdSdkLoaded(maxAd.getNetworkName());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdDisplayed: ", maxAd.getAdUnitId());
                // Impressions are reported with revenue 0; revenue reaches the base class only
                // through the revenue listener below.
                onAdSdkImpression(maxAd.getNetworkName(), 0);
                slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdHidden: ", maxAd.getAdUnitId());
                onAdSdkClose(maxAd.getNetworkName());
                // A fresh load starts after every close, so a new ad is requested for the next
                // show without an explicit loadAd call.
                tryLoadAd(0);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdClicked: ", maxAd.getAdUnitId());
                onAdSdkClick(maxAd.getNetworkName());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdLoadFailed: ", slDebug.LogStr(error.getCode()));
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                slApplovinMaxMgr.getInstance().logLoadFailed(error, mType);
                tryLoadAd(0);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdDisplayFailed:");
                onSdkImpressionFailed(maxAd.getNetworkName(), String.valueOf(maxError.getCode()), maxError.getMessage());
                tryLoadAd(0);
            }

        };

        appOpenAd.setListener(listener);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
            }
        });
        loadAd();
    }

    @Override
    public boolean isReady(int isBackground, String place) {
        // Readiness also requires the AppLovin SDK instance for this activity to be initialized;
        // before that, or before initAd, the result is false.
        if (appOpenAd != null && AppLovinSdk.getInstance(mActivity).isInitialized()) return appOpenAd.isReady();
        return false;
    }

    @Override
    public void loadAd() {
        if (appOpenAd != null) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd: ");
            // onLoad and onLoadBefore both run before every SDK load, including the reloads
            // started from the callbacks.
            onLoad();
            onLoadBefore();
            appOpenAd.loadAd();
        }
    }

    private void showSplashAd(final String placeId) {
        appOpenAd.showAd(placeId);
    }

    @Override
    public void showAd(final String placeId) {
        // Without an activity, nothing is logged or reported.
        if (mActivity == null) return;
        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " showAd: ", placeId);
        onAdShow();
        // When the ad is not ready, the call ends after onAdShow, with no failure event and no
        // reload.
        if (isReady(1, placeId)) {
            onAdShowReady();
            // The display is posted to the SDK dispatcher and runs later, with the place id
            // captured for it.
            SdkManager.getDispatcher().post(() -> showSplashAd(placeId));
        }
    }

}
