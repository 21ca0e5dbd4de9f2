/*
 * Wraps a MAX rewarded ad behind the shared ad interface. initAd gets the ad by unit id, attaches
 * the event and revenue listeners and starts the first load. The SDK callbacks pass each event to
 * the base-class hooks and to slApplovinMaxMgr.AddListener, and they start reloads after failures
 * and, depending on mLoadingTiming, after display or close. showAd checks readiness, reports the
 * show attempt and posts the display to the SDK dispatcher. The rewarded flag ties the reward and
 * close callbacks together, so the close event can report success or a plain close.
 */
package com.sl.applovin.core.ad;

import android.app.Activity;

import androidx.annotation.Keep;

import callback.RewardCallback;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sl.ad.data.slAdParamUnit;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import util.TextUtil;

import sdk.SdkManager;

import com.sl.ad.base.slAdInterface;

/**
 * 激励广告
 */
public class slAdReward extends slAdInterface {
    private MaxRewardedAd rewardedAd;

    /**
     * Set by onUserRewarded, then read and cleared by onAdHidden; clearing it stops one show's
     * reward from making the next unrewarded close report CALL_SUCCESS.
     */
    private boolean rewarded = false;
    private RewardCallback rewardListener;
    /**
     * Lets loadAd go through the manager's adapter at most once; after that first adapter load,
     * every load goes straight to rewardedAd.
     */
    private boolean pendingAdapterLoad = true;

    @Keep
    public slAdReward(Activity activity, slAdParamUnit paramAd, int type) {
        super(activity, paramAd, type);
        mIsLoading = false;
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        mIsInit = true;
        // mIsInit is set before this check and cleared again here, so a later initAd call can
        // retry once an activity is present.
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        slDebug.LogD("sl_max", slDebug.LogAdType(mType), " initAd");
        setUserAdEntity();

        try {
            rewardedAd = MaxRewardedAd.getInstance(this.getAdUnitId(), mActivity);

            MaxRewardedAdListener listener = new MaxRewardedAdListener() {
                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdDisplayed: ", maxAd.getAdUnitId());
                    // Revenue is scaled by 1000 before it is passed on, so a revenue of 0.0025 is
                    // reported as 2.5.
                    onAdSdkImpression(maxAd.getNetworkName(), maxAd.getRevenue() * 1000);
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, maxAd);
                    // With mLoadingTiming 1, the next ad starts loading as soon as this one is
                    // shown, using the configured delay.
                    if (mLoadingTiming == 1) tryLoadAd(mParamAd.Delay);
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    rewarded = true;
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onUserRewarded: Distribute rewards.");
                    onAdSdkRewarded(maxAd.getNetworkName());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdLoadFailed code :", slDebug.LogStr(maxError.getCode()), ", msg : ", maxError.getMessage(), " adUnitId: ", adUnitId);
                    onAdSdkLoadFailed(String.valueOf(maxError.getCode()), maxError.getMessage());
                    slApplovinMaxMgr.getInstance().logLoadFailed(maxError, mType);
                    // Every failed load is followed by another load attempt through tryLoadAd(0).
                    tryLoadAd(0);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    slDebug.LogW("sl_max", slDebug.LogAdType(mType), " onAdDisplayFailed: code :", slDebug.LogStr(maxError.getCode()), ", msg : ", maxError.getMessage(), " adUnitId: ", maxAd.getAdUnitId());
                    onSdkImpressionFailed(maxAd.getNetworkName(), String.valueOf(maxError.getCode()), maxError.getMessage());
                    tryLoadAd(0);
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_DISPLAY_FAILED, mType, mPlaceId, "", true, maxAd);
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdClicked: ", maxAd.getAdUnitId());
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_CLICK, mType, mPlaceId, "", false, maxAd);
                    onAdSdkClick(maxAd.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdHidden: Closed ", maxAd.getAdUnitId(), " ");
                    // The close is reported as CALL_SUCCESS only if onUserRewarded fired during
                    // this show; otherwise it is reported as CALL_CLOSE.
                    if (rewarded) {
                        slApplovinMaxMgr.AddListener(CallStatus.CALL_SUCCESS, mType, mPlaceId, "", true, maxAd);
                    } else {
                        slApplovinMaxMgr.AddListener(CallStatus.CALL_CLOSE, mType, mPlaceId, "", true, maxAd);
                    }
                    onAdSdkClose(maxAd.getNetworkName(), rewarded);
                    rewarded = false;
                    // With mLoadingTiming 0, the reload waits until the ad is closed instead of
                    // starting when it is displayed.
                    if (mLoadingTiming == 0) {
                        tryLoadAd(-1);
                    }
                }

                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    slDebug.LogD("sl_max", slDebug.LogAdType(mType), " onAdLoaded: successfully: ", maxAd.getAdUnitId());
                    onAdSdkLoaded(maxAd.getNetworkName());
                }
            };

            rewardedAd.setListener(listener);
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                    slApplovinMaxMgr.AddListener(CallStatus.CALL_Revenue, mType, mPlaceId, "", false, ad);
                }
            });
            loadAd();

        } catch (Exception e) {
            slDebug.LogE("sl_max", e);
        }
    }

    @Override
    public boolean isReady(int isBackground, String place) {
        // onInitLoad runs on every readiness check, before the null test; the result is false
        // until initAd has created the ad, and again after onDestroy.
        onInitLoad();
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd() {
        mIsLoaded = false;
        if (rewardedAd != null) {
            slDebug.LogD("sl_max", slDebug.LogAdType(mType), " load: ");
            onLoad();
            // The adapter path is taken only when the manager has an adapter and the one-time flag
            // is still set; it loads by mParamAd2.Value, while the MAX path uses the unit id given
            // to getInstance.
            if (slApplovinMaxMgr.getInstance().getAdapter() != null && pendingAdapterLoad) {
                pendingAdapterLoad = false;
                String adUnitId = mParamAd2.Value;
                if (rewardListener == null) {
                    rewardListener = new RewardCallback() {
                    };
                }
                slApplovinMaxMgr.getInstance().getAdapter().loadRewardVideo(adUnitId, rewardListener);
            } else {
                onLoadBefore();
                rewardedAd.loadAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            // Listeners are detached before destroy so no later SDK callback reaches this object;
            // nulling the field makes isReady return false and a pending showRewardAd skip.
            rewardedAd.setListener(null);
            rewardedAd.setRevenueListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }

        super.onDestroy();
    }

    private void showRewardAd() {
        // onDestroy may have run since the show was posted.
        if (rewardedAd != null) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            // An empty place id is replaced by the string "null", so the events below always carry
            // a non-empty place.
            if (TextUtil.isEmpty(mPlaceId)) mPlaceId = "null";
            boolean ready = isReady(1, mPlaceId);
            // The show attempt is reported together with its readiness; when the ad is not ready,
            // a CALL_FAILED event follows and nothing is displayed.
            slApplovinMaxMgr.AddListener(CallStatus.CALL_AD_SHOW, mType, mPlaceId, "", false, null, ready);
            this.onAdShow();
            if (ready) {
                this.onAdShowReady();
                // The display is posted to the SDK dispatcher, so it runs after this method
                // returns.
                SdkManager.getDispatcher().post(this::showRewardAd);
            } else {
                slApplovinMaxMgr.AddListener(CallStatus.CALL_FAILED, mType, mPlaceId, "", true, null);
            }
        } catch (Exception e) {
            // Any exception while checking or reporting becomes a CALL_ERROR event and is logged.
            slApplovinMaxMgr.AddListener(CallStatus.CALL_ERROR, mType, mPlaceId, "", true, null);
            slDebug.LogE("sl_max", e);
        }
    }
}
