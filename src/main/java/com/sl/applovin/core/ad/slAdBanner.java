/*
 * Shows an AppLovin MAX banner at the top or bottom of the activity, sized to the adaptive banner
 * height, and reports load, click, impression, revenue and close events to the base class and
 * slApplovinMaxMgr. initAd builds the MaxAdView, wires its listeners, places it in containers
 * looked up by layout id and then calls loadAd. showAd(String) marks the banner Ad_Ready, and
 * showAd() moves it to Ad_Show and reveals it, either at once if the banner is already loaded or
 * later from onAdLoaded. Visibility changes are posted through the SdkManager dispatcher, and
 * auto-refresh is stopped whenever the banner is hidden and restarted when it is shown. Lifecycle
 * callbacks hide and restore the banner only while the state is Ad_Show.
 */
package com.sl.applovin.core.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import callback.AdLoadCallback;

import sliding.tile.crush.sport.puzzle.game.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.slAdsStatus;
import com.sl.ad.slAdsType;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import sdk.SdkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.sl.ad.base.slAdInterface;

import util.TextUtil;

public class slAdBanner extends slAdInterface
{
    /**
     * Outer view whose visibility is toggled and which is given 4 px more height than the banner;
     * bannerContainer is the parent the MaxAdView is added to, and for a top banner both fields
     * point to the same view.
     */
    ViewGroup adContainer;
    ViewGroup bannerContainer;
    MaxAdView adView;
    /**
     * Empty callback handed to the adapter's load call; it is created on the first adapter load
     * and reused afterwards.
     */
    private AdLoadCallback loadListener;
    @Keep
    public slAdBanner(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
    }

    private void hideBanner() {
        // Skips posting when the banner is already hidden or was never set up, so repeated pause
        // and stop calls queue no redundant work.
        if (mActivity == null || adContainer == null || adView == null || adView.getVisibility() != View.VISIBLE) return;
        SdkManager.getDispatcher().post(() -> {
            hideBannerViews();
        });
    }

    private void hideBannerViews() {
        try {
            // Auto-refresh is stopped before hiding so a hidden banner does not keep reloading in
            // the background.
            pauseAutoRefresh();
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }

    private void showBannerViews() {
        try {
            // adview
            if (adView != null) {
                // Refresh restarts only when there is a view to show, and the container is made
                // visible too, because hideBannerViews hides both.
                resumeAutoRefresh();
                adView.setVisibility(View.VISIBLE);
            }
            // adcontainer
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }
    }

    private void resumeAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    private void pauseAutoRefresh() {
        if (adView != null) {
            // The extra parameter is set on every call before stopAutoRefresh, so it is already in
            // force when the stop is applied.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        }
    }

    @Override
    public void closeAd() {
        // onAdClose and hiding happen only for a banner that is actually showing; the state
        // becomes Ad_Close in every case, so a later onAdLoaded pauses refresh instead of showing.
        if (mAdStatus == slAdsStatus.Ad_Show) {
            onAdClose();
            hideBanner();
        }
        mAdStatus = slAdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        // Without an activity the init flag is reset so that a later initAd call can try again.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " initAd");
        // The view is built on the application context rather than on the activity itself.
        adView = new MaxAdView(getAdUnitId(), mActivity.getApplicationContext());
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdLoaded: Loaded successfully", ad.getAdUnitId());
                onAdSdkLoaded(ad.getNetworkName());

                // Ad_Ready means showAd(String) was requested before the banner had loaded, so the
                // pending show completes here; any state other than Ad_Show means nothing wants
                // the banner visible, so refresh is paused.
                if (mAdStatus == slAdsStatus.Ad_Ready) {
                    showAd();
                }
                else if (mAdStatus != slAdsStatus.Ad_Show) {
                    if (adView != null) {
                        pauseAutoRefresh();
                    }
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdClicked: ", ad.getAdUnitId());
                onAdSdkClick(ad.getNetworkName());
                slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_CLICK, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdLoadFailed: ", error.getMessage());
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                slApplovinMaxMgr.getInstance().logLoadFailed(error, mType);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdDisplayed: ", ad.getAdUnitId());
                // Banner impressions are reported with a revenue of 0; the actual revenue arrives
                // separately through the revenue listener below.
                onAdSdkImpression(ad.getNetworkName(), 0);
                slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdHidden: Close ", ad.getAdUnitId());
                onAdSdkClose(ad.getNetworkName());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdDisplayFailed: ", error.getMessage());
                onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
            }
        });
        // The bottom banner uses separate landscape and portrait containers; with any other
        // orientation value, or a type that is neither top nor bottom, both container fields stay
        // null.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (mType == slAdsType.AT_Banner_Bottom) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adContainer = (mActivity.findViewById(R.id.landscape_container));
                bannerContainer = mActivity.findViewById(R.id.landscape_banner_container);
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                adContainer = (mActivity.findViewById(R.id.portrait_container));
                bannerContainer = mActivity.findViewById(R.id.portrait_banner_container);
            }
        }
        else if (mType == slAdsType.AT_Banner_Top) {
            adContainer = (mActivity.findViewById(R.id.single_banner_container));
            bannerContainer = adContainer;
        }
        // Calculate the height required for the banner based on its width
        try {
            // Worked example: an adaptive height of 50 dp on a screen density of 2 gives about 100
            // px for the banner container and 104 px for the outer container.
            int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
            int heightPx = AppLovinSdkUtils.dpToPx(mActivity.getApplicationContext(), heightDp);

            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
            adView.setExtraParameter("adaptive_banner", "true");

            // Both containers must have been found by this point; otherwise the exception is
            // logged by the catch, the view is left unattached and loadAd still runs below.
            adContainer.getLayoutParams().height = heightPx+4;
            bannerContainer.getLayoutParams().height = heightPx;
            bannerContainer.addView(adView);
            // The banner starts hidden with refresh paused and becomes visible only through
            // showAd().
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            pauseAutoRefresh();
        }
        catch (Exception ex) {
            slDebug.LogE("sl_max", ex);
        }

        loadAd();
    }

    @Override
    public boolean isReady(int isBackground, String place) {
        // Readiness is the base-class mIsLoaded flag, which this class never sets itself.
        onInitLoad();
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (adView != null) {
            onLoad();
            // With an adapter in slApplovinMaxMgr, the load goes through it using the unit id from
            // mParamAd2; otherwise the MaxAdView loads itself.
            if (slApplovinMaxMgr.getInstance().getAdapter() != null) {
                String unitId = mParamAd2.Value;
                if (null == loadListener){
                    loadListener = new AdLoadCallback() {};
                }
                slApplovinMaxMgr.getInstance().getAdapter().loadBanner(unitId, loadListener);
            }
            else {
                adView.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The view is detached from its parent before destruction so the layout no longer
            // holds it.
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            int childCount = adView.getChildCount();
            try {
                // Children of the Unity banner class are destroyed through reflection, so no
                // compile-time dependency on that SDK is needed; if the class is absent, the
                // ClassNotFoundException is logged and cleanup carries on.
                Class<?> bannerViewClass = Class.forName("com.unity3d.services.banners.BannerView");

                for (int i = 0; i < childCount; ++i) {
                    slDebug.LogW("sl_max", bannerViewClass.getSimpleName());
                    if (bannerViewClass.isInstance(adView.getChildAt(i))) {
                        Method destroyMethod = bannerViewClass.getDeclaredMethod("destroy");
                        destroyMethod.invoke(adView.getChildAt(i));
                    }
                }
            }
            catch (ClassNotFoundException e) {
                slDebug.LogE("sl_max", e);
            }
            catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e){
                slDebug.LogW("sl_max", e.getMessage());
            }
            // Listeners are cleared before destroy so that no late callback reaches this object
            // after teardown.
            adView.setRevenueListener(null);
            adView.setListener(null);
            adView.destroy();
            adView = null;

            if (adContainer != null) {
                adContainer.removeAllViews();
            }
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (mAdStatus == slAdsStatus.Ad_Show) {
            hideBanner();
        }
    }

    @Override
    public void onResume() {
        // Works together with onPause and onStop, which hide the banner without changing
        // mAdStatus, so a banner that was shown before pausing is revealed again here.
        if (mAdStatus == slAdsStatus.Ad_Show) {
            showAd();
        }
    }

    @Override
    public void onStop() {
        if (mAdStatus == slAdsStatus.Ad_Show) {
            hideBanner();
        }
    }

    @Override
    protected void showAd() {
        // The state is set before the null check, so even without views the banner counts as shown
        // and a later onResume tries again.
        mAdStatus = slAdsStatus.Ad_Show;
        if (mActivity == null || adContainer == null || adView == null) return;
        SdkManager.getDispatcher().post(() -> {
            showBannerViews();
        });

    }

    /**
     * 开始显示广告
     */
    @Override
    public void showAd(String placeId) {
        // placeId must not be null. An empty placeId keeps the previous placement, and a missing
        // placement is reported as the literal string "null". If the ad is not loaded yet,
        // Ad_Ready lets onAdLoaded show it later.
        mAdStatus = slAdsStatus.Ad_Ready;
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (TextUtil.isNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        onAdShow();
        boolean isReady = this.isReady();
        // CALL_AD_SHOW is reported for every request together with the readiness result, before
        // any show happens.
        slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "", false, null, isReady);
        if (isReady) {
            onAdShowReady();
            showAd();
        }
    }

}
