/*
 * Shows an AppLovin MAX native ad as a banner strip. initAd creates the loader and its listeners,
 * picks the frame and content views by ad type, sets their heights from the native_banner_height
 * dimension, hides the frame and starts the first load. A loaded ad replaces the previous one
 * through onDestroy and is displayed at once if a show is pending or active. showBanner places the
 * ad view in the content view and makes the frame visible. mAdStatus records what the caller
 * wants, while the private status decides whether loadAd sends a new request. Here loader.loadAd
 * is called without a template view.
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
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.slAdsStatus;
import com.sl.ad.slAdsType;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import util.AppVersionProvider;
import util.ScreenUtil;
import util.TextUtil;

import sdk.SdkManager;

import com.sl.ad.base.slAdInterface;


public class slAdNativeBanner extends slAdInterface {
    /**
     * Outer view whose visibility is toggled. For other types it is the same object as
     * contentContainer.
     */
    ViewGroup bannerContainer;
    /**
     * View that receives the ad view as its only child.
     */
    ViewGroup contentContainer;
    private MaxAd loadedAd;
    private MaxNativeAdLoader loader;
    private MaxNativeAdView loadedAdView;
    /**
     * Loader-side state, separate from mAdStatus: Ad_Failed after a failed load, Ad_None while a
     * request is out, and Ad_Show once shown.
     */
    private slAdsStatus status = slAdsStatus.Ad_Show;
    @Keep
    public slAdNativeBanner(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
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
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onNativeAdLoaded Loaded successfully.: ", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());
                // onDestroy runs here instead of only destroying the old ad, so the frame is also
                // hidden until the new ad is shown.
                onDestroy();
                loadedAd = ad;
                loadedAdView = nativeAdView;
                // A null view is logged but kept. showAd then marks the ad as shown and returns
                // without drawing, because it checks loadedAdView.
                if(loadedAdView ==null)
                    slDebug.LogE("sl_max",slDebug.LogAdType(mType)+" The background configuration error of native banner scenes should choose small");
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
                // Marking the failure makes the next loadAd request again even if an older view is
                // held.
                status = slAdsStatus.Ad_Failed;
                onAdSdkLoadFailed(String.valueOf(error.getCode()),error.getMessage());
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
                // Each paid revenue event also reports an impression, so the two are sent together
                // from this one callback.
                slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "",false,ad);
                slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "",false,ad);
            }
        });

        // type 8 uses a separate frame and content view; other types share one container
        if(mType == slAdsType.AT_Banner_Native){
            bannerContainer = mActivity.findViewById(R.id.nativeBannerFrame);
            contentContainer = mActivity.findViewById(R.id.nativeBannerContent);
        } else {
            bannerContainer = mActivity.findViewById(R.id.nativeBannerContainer);
            contentContainer = bannerContainer;
        }

        // Both containers need MarginLayoutParams. For type 8 the frame is 2 dp taller than the
        // content, so a size of 50 gives 52 dp and 50 dp. For other types both fields point to one
        // view, so the second assignment wins and there is no extra 2 dp.
        // A view missing from the layout is skipped.
        if (bannerContainer != null) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(mActivity, AppVersionProvider.getSize(R.dimen.native_banner_height) + 2);
        }

        if (contentContainer != null) {
            final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
            layoutParams2.height = ScreenUtil.dpToPx(mActivity, AppVersionProvider.getSize(R.dimen.native_banner_height));
        }

        // Hidden until an ad is shown. Only the frame's visibility is ever changed; the content
        // view's visibility is never set in this class.
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);

        loadAd();
    }

    @Override
    public void loadAd() {


        // A request is sent on failure, with no view held, or after the held one was shown. An
        // unshown ready ad is kept.
        if (status == slAdsStatus.Ad_Failed) {

        } else if (loadedAdView != null && status != slAdsStatus.Ad_Show) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd: No need to reload.");
            mIsLoading = false;
            return;
        } else {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd:",slDebug.LogAdStatus(status));
        }

        if (mActivity == null || bannerContainer == null) {
            return;
        }


        status = slAdsStatus.Ad_None;

        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " loadAd:");
        // onDestroy is not called before the request here, so the shown ad stays visible until a
        // replacement arrives in onNativeAdLoaded.
        onLoad();
        onLoadBefore();
        // No template view is passed, so the view to show comes only from onNativeAdLoaded. A null
        // view there is logged.
        loader.loadAd();
    }

    @Override
    public boolean isReady(int isBackground, String place) {
        onInitLoad();
        return mIsLoaded;
    }

    @Override
    public void showAd(String placeId) {
        onInitLoad();
        if (mAdStatus == slAdsStatus.Ad_Show) {
            return;
        }
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (TextUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        mAdStatus = slAdsStatus.Ad_Ready;
        onAdShow();

        // When nothing is loaded, this instance is passed to slApplovinMaxMgr.changeScene.
        // Ad_Ready stays set, so onNativeAdLoaded can show the ad on arrival.
        if (mIsLoaded) {
            showAd();
        } else {
            slApplovinMaxMgr.getInstance().changeScene(this);
        }
    }

    @Override
    protected void showAd() {
        // Both fields are set before the null checks, so a later successful load displays at once
        // through the Ad_Show branch.
        status = mAdStatus = slAdsStatus.Ad_Show;
        onAdShowReady();
        if (mActivity == null|| bannerContainer == null||loadedAdView==null) {
            return;
        }
       SdkManager.getDispatcher().post(this::showBanner);
    }

    @Override
    public void closeAd() {
        if (mAdStatus == slAdsStatus.Ad_Show) {
            onAdClose();
            // Both views are checked because clearBanner empties one and hides the other.
            if(bannerContainer != null&&contentContainer!=null) SdkManager.getDispatcher().post(this::clearBanner);
        }
        // Ad_Close also cancels a pending Ad_Ready, so a later load will not display the ad.
        mAdStatus = slAdsStatus.Ad_Close;
    }

    @Override
    public void onDestroy() {
        // Only the frame is hidden. The content view keeps its old child until showBanner or
        // clearBanner removes it.
        if (loadedAd != null) {
            loader.destroy(loadedAd);
            loadedAd = null;
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }

        loadedAdView = null;
    }
    private void showBanner() {

        try {
            // Checked again because onDestroy may have dropped the ad view after the post.
            if (bannerContainer != null&&loadedAdView!=null&&contentContainer!=null) {

                // When the frame and content are one view, this clears that view's only child
                // before the new one is added.
                contentContainer.removeAllViews();
                contentContainer.addView(loadedAdView);
                bannerContainer.setVisibility(View.VISIBLE);
                tryLoadAd(30000);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }

    private void clearBanner() {
        try {
            if (bannerContainer != null && contentContainer != null) {
                contentContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }
}
