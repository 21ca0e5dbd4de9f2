/*
 * Wraps an AppLovin MAX native ad in a view group that is looked up by id in the host activity's
 * layout. initAd creates one loader with click, load, failure, expiry and revenue listeners,
 * builds a template MaxNativeAdView from the native_ad layout, then requests a load into it. When
 * a load succeeds, the ad is kept. If a show is pending or active, showAd posts showContainer to
 * the SDK dispatcher, which swaps the ad view into the container. Two status fields work together:
 * mAdStatus records what the caller asked for, while the private status tracks the loader's cycle
 * and lets loadAd decide whether a new request is needed.
 */
package com.sl.applovin.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import sliding.tile.crush.sport.puzzle.game.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.sl.ad.data.slAdParam;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.slAdsStatus;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import util.ScreenUtil;
import util.TextUtil;

import sdk.SdkManager;

import com.sl.ad.base.slAdInterface;


/*
*
*   MAX原生广告
*
* */
public class slAdNative extends slAdInterface {
    /**
     * Template view built once in initAd and passed to every loader.loadAd call as the view to
     * render into.
     */
    private MaxNativeAdView adView;
    /**
     * The ad currently held. It is destroyed through the loader before it is replaced or dropped,
     * so at most one is kept.
     */
    private MaxAd loadedAd;
    private MaxNativeAdLoader loader;
    /**
     * View delivered with the last loaded ad. It is null until a load succeeds and again after
     * onDestroy, and showAd and showContainer do nothing while it is null.
     */
    private MaxNativeAdView loadedAdView;
    /**
     * Loader-side state, kept separate from mAdStatus: Ad_Failed after a failed load, Ad_None
     * while a request is out, and Ad_Show once the ad is shown.
     */
    private slAdsStatus status = slAdsStatus.Ad_Show;
    ViewGroup container;
    /**
     * Last applied position and pixel size, all starting at zero. showAd(slAdParam) compares
     * against them so the container is only touched when a value changes.
     */
    int posX;
    int posY;
    int adWidth;
    int adHeight;

    @Keep
    public slAdNative(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            // The flag is cleared again so that a later call can retry once an activity is
            // present.
            mIsInit = false;
            return;
        }
        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " initAd");
        loader = new MaxNativeAdLoader(getAdUnitId(), mActivity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onNativeAdClicked: ", ad.getAdUnitId());
                onAdSdkClick(ad.getNetworkName());
            }

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onNativeAdLoaded: Loaded successfully.: ", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
                // A second successful load replaces the first, and the old ad is destroyed through
                // the loader first.
                if (loadedAd != null) {
                    loader.destroy(loadedAd);
                    loadedAd = null;
                }
                loadedAd = ad;
                loadedAdView = nativeAdView;
                // Ad_Ready means showAd(String) asked for display before an ad was ready, so it is
                // shown now. If Ad_Show is already set, onAdShow is called for the new ad before
                // it replaces the one on screen.
                if (mAdStatus == slAdsStatus.Ad_Ready) {
                    showAd();
                } else if (mAdStatus == slAdsStatus.Ad_Show) {
                    onAdShow();
                    showAd();
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onNativeAdLoadFailed: code ", slDebug.LogStr(error.getCode()), ",Message:", error.getMessage());
                onAdSdkLoadFailed(String.valueOf(error.getCode()),error.getMessage());
                // Marking the failure makes the next loadAd send a new request even if an older
                // view is still held.
                status = slAdsStatus.Ad_Failed;
                slApplovinMaxMgr.getInstance().logLoadFailed(error,mType);
                tryLoadAd(0);
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onNativeAdExpired: ", ad.getAdUnitId());
            }
        });

        loader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "",false,ad);
            }
        });

        // If this id is absent from the activity's layout, the container stays null and loadAd and
        // showAd skip their work.
        container = mActivity.findViewById(R.id.nativeContainer);

        // Maps the child ids of the native_ad layout onto the MAX asset slots: title, body,
        // advertiser, icon, media, options, rating and call to action.
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad)
                .setTitleTextViewId(R.id.title)
                .setBodyTextViewId(R.id.body)
                .setAdvertiserTextViewId(R.id.advertiser)
                .setIconImageViewId(R.id.icon)
                .setMediaContentViewGroupId(R.id.media)
                .setOptionsContentViewGroupId(R.id.options)
                .setStarRatingContentViewGroupId(R.id.starRating)
                .setCallToActionButtonId(R.id.callToAction)
                .build();

        adView = new MaxNativeAdView(binder, mActivity);

        loadAd();
    }


    @Override
    public void loadAd() {

        // A request is sent when the last load failed, when no ad view is held, or when the held
        // one has already been shown. An unshown ready ad is kept.
        if (status == slAdsStatus.Ad_Failed) {

        } else if (loadedAdView != null && status != slAdsStatus.Ad_Show) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd: No need to reload.");
            mIsLoading = false;
            return;
        } else {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd:" + status);
        }
        if (mActivity == null || container == null) {
            return;
        }

        status = slAdsStatus.Ad_None;

        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd:");
        onLoad();
        // onDestroy runs before every request, so the current ad is destroyed and the container
        // hidden while the next one loads.
        onDestroy();
        onLoadBefore();

        loader.loadAd(adView);
    }

    @Override
    public boolean isReady(int isBackground, String place) {
        onInitLoad();
        return mIsLoaded;
    }


    @Override
    public void showAd(String placeId) {
        onInitLoad();
        // A request while the ad is already showing is ignored, so the placement id and onAdShow
        // are not repeated.
        if (mAdStatus == slAdsStatus.Ad_Show) {
            return;
        }
        // An empty placeId keeps the previous one. If none was ever set, the literal "null" is
        // used.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (TextUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        mAdStatus = slAdsStatus.Ad_Ready;
        onAdShow();

        // When nothing is loaded, Ad_Ready stays set and onNativeAdLoaded shows the ad once it
        // arrives.
        if (mIsLoaded) {
            showAd();
        }
    }



    @Override
    protected void showAd() {
        // Both fields are set before the null checks. A show with no ad view therefore still
        // counts as shown, and the next successful load displays at once through the Ad_Show
        // branch.
        status = mAdStatus = slAdsStatus.Ad_Show;
        onAdShowReady();
        if (mActivity == null|| container == null||loadedAdView==null) {
            return;
        }
          SdkManager.getDispatcher().post(this::showContainer);
    }

    @Override
    public void showAd(slAdParam adParam) {

        // Without a container nothing is moved or resized, and the last applied values stay.
        if (container != null && (posX != adParam.mPosX || posY != adParam.mPosY)) {
            posX = adParam.mPosX;
            posY = adParam.mPosY;
            container.setX(posX);
            container.setY(posY);
        }

        // Zero means unset, and the defaults are 260 x 240 dp. The defaults are written back into
        // the caller's adParam.
        if (adParam.mWidth == 0) adParam.mWidth = 260;
        if (adParam.mHeight == 0) adParam.mHeight = 240;

        int w = ScreenUtil.dpToPx(mActivity, adParam.mWidth);
        int h = ScreenUtil.dpToPx(mActivity, adParam.mHeight);

        // Size is compared in pixels. The layout params are changed here, and only the
        // requestLayout call is posted.
        if (container != null && (adWidth != w || adHeight != h)) {
            adWidth = w;
            adHeight = h;
            container.getLayoutParams().width = adWidth;
            container.getLayoutParams().height = adHeight;
            SdkManager.getDispatcher().post(this::relayoutContainer);
        }

        // mCpPlaceId becomes the placement id unless it is empty.
        showAd(adParam.mCpPlaceId);
    }


    @Override
    public void closeAd() {
        // The close hook and clearing run only while the ad is showing. A pending Ad_Ready request
        // is simply replaced by Ad_Close, so a later load will not display it.
        if (mAdStatus == slAdsStatus.Ad_Show) {
            onAdClose();
            if(container != null) SdkManager.getDispatcher().post(this::clearContainer);

        }
        mAdStatus = slAdsStatus.Ad_Close;
    }

    @Override
    public void onDestroy() {
        // Releases the held ad and hides the container, but does not destroy the loader, which
        // stays in use for the next loadAd.
        if (loadedAd != null) {
            loader.destroy(loadedAd);
            loadedAd = null;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }

        loadedAdView = null;
    }

    private void showContainer() {

        try {
            // onDestroy may have dropped the ad view between the post and this run, so both are
            // checked again here.
            if (container != null&&loadedAdView!=null) {
                // Removing the old children first keeps a single ad view in the container.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                container.addView(loadedAdView);
                // After each successful display, tryLoadAd is called with 30000. The failure path
                // passes 0.
                tryLoadAd(30000);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }

    private void clearContainer() {
        try {
            if(container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }

    private void relayoutContainer() {
        // This is only posted from showAd(slAdParam) after a non-null check on container.
        container.requestLayout();
    }
}
