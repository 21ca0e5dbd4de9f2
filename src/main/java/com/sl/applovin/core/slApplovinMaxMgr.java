/*
 * Connects the AppLovin MAX mediation SDK to the shared ad base as a single lazily built instance,
 * registered with SdkManager under "sl_ad". Init reaches initAds, which loads the "Max" parameter
 * block and creates one ad object per format. initSdk then starts MAX on a thread pool, and the
 * completion callback hands off to initSubSdk. Load, check, show and close requests are routed to
 * the ad object found by type and placement index. The static AddListener turns ad callbacks into
 * pooled slAdInfo records for the app listener, and sends revenue events on to the revenue handler
 * and to tracking adapters looked up by name.
 */
package com.sl.applovin.core;

import android.content.Context;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.sl.ad.base.slAdBase;
import com.sl.ad.base.slAdInterface;
import com.sl.ad.data.slAdAnalytics;
import com.sl.ad.data.slAdInfo;
import com.sl.ad.data.slAdParam;
import com.sl.ad.data.slAdRevenueData;
import com.sl.adapter.slAdAdapter;
import com.sl.ad.slAdListener;
import com.sl.ad.slAdsType;
import com.sl.applovin.core.ad.slAdBanner;
import com.sl.applovin.core.ad.slAdInterstitial;
import com.sl.applovin.core.ad.slAdNative;
import com.sl.applovin.core.ad.slAdNativeBanner;
import com.sl.applovin.core.ad.slAdReward;
import com.sl.applovin.core.ad.slAdSplash;
import com.sl.pool.thread.slThreadPool;
import com.sl.util.debug.slDebug;

import analytics.events.CallStatus;

import util.AppVersionProvider;
import util.ReflectUtil;
import util.TextUtil;

import sdk.ConsentHelper;
import sdk.SdkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import track.TrackAdapter;

public class slApplovinMaxMgr extends slAdBase {
	/**
	 * Created and set up on the first getInstance call and reused after that.
	 */
	private static slApplovinMaxMgr instance;
	/**
	 * Null until initMaxSdk runs, and still null if the reflective getInstance lookup returns
	 * nothing; getAdapter returns it.
	 */
	protected slAdAdapter amazonAdapter;
	/**
	 * Makes initAds do its one-time setup once, so a later Init call only starts the SDK again.
	 */
	boolean initialized = false;

	@Keep
	private slApplovinMaxMgr() {
		// Logs this module's version under the "sl_max" tag, read through the named BuildConfig
		// class.
		slApplovinMaxMgr.logVersionName("sl_max", "com.sl.applovin.core.BuildConfig");
	}

	/**
	 * Each shorter overload passes defaults on to the full one: no eCPM, no reward, no MaxAd, not
	 * ready.
	 */
	public static void AddListener(CallStatus cState, int type, String placeId) {
		AddListener(cState, type, placeId, null);
	}

	public static void AddListener(CallStatus cState, int type, String placeId, String ecpm) {
		AddListener(cState, type, placeId, ecpm, false, null);
	}

	public static void AddListener(CallStatus cState, int type, String placeId, String ecpm, boolean reward, MaxAd info) {
		AddListener(cState, type, placeId, ecpm, reward, info, false);
	}

	/**
	 * Fills one pooled slAdInfo and dispatches it by status. Revenue goes to the revenue handler,
	 * the listener, the attribution trackers and the Pangle tracker. Impressions go only to
	 * onAdImpressionListen. Any other status goes to onAdStatusListen, with onVideoAdReward called
	 * first when reward is true. When no listener is set, nothing runs, including revenue
	 * tracking.
	 */
	public static void AddListener(CallStatus cState, int type, String placeId, String ecpm, boolean reward, MaxAd info, boolean isReady) {
		if (getInstance().getListener() != null) {
			slAdInfo cache = slAdInfo.Create();
			cache.mType = type;
			cache.mStatus = cState.getValue();
			cache.mPlaceId = placeId;
			cache.mAdPlatform="AppLovin";
            cache.mIsReady=isReady;
			// This branch reads from info, so callers must pass the MaxAd with CALL_Revenue; the
			// shorter overloads pass null for it.
			if (cState == CallStatus.CALL_Revenue) {
				cache.mNetWorkId = info.getNetworkName();
				cache.mRevenue = info.getRevenue();
				cache.mFormat = info.getFormat().getLabel();
				if (SdkManager.getRevenueHandler() != null) {
					SdkManager.getRevenueHandler().logAdRevenue(cache);
				}

				getInstance().getListener().onAdRevenueListen(cache);


				TrackAdapter singular=SdkManager.getInstance().findAdapter("sl_singular");
				TrackAdapter adjust=SdkManager.getInstance().findAdapter("sl_adjust");
				TrackAdapter apsf=SdkManager.getInstance().findAdapter("sl_appsflyer");
				// A single slAdRevenueData is built only when at least one of the three
				// attribution adapters is registered, and the same record is passed to each of
				// them.
				if(singular!=null||adjust!=null||apsf!=null) {
					slAdRevenueData data = slAdRevenueData.Create();

					data.eventType =  "AdRevenue";
					data.adPlatform=  "AppLovin";
					data.currency=  "USD";
					data.revenue =  info.getRevenue();
					data.adType =  info.getFormat().getLabel();
					data.adUnitId =  info.getAdUnitId();
					data.networkName =  info.getNetworkName();

					if(singular!=null) {
						singular.trackAdRevenue(data);
					}
					if(adjust!=null) {
						adjust.trackAdRevenue(data);
					}
					if(apsf!=null) {
						apsf.trackAdRevenue(data);
					}

					// Returned to its pool once every tracker that was found has been called.
					data.Recycle();
				}

				getInstance().trackPangleAdRevenue(info);
			} else if(cState ==CallStatus.CALL_AD_IMPRESSION){
				getInstance().getListener().onAdImpressionListen(cache);
			}else {

				// eCPM is attached only for status callbacks, and only when it is non-empty.
				if (!TextUtil.isEmpty(ecpm)) {
					cache.ecpm = ecpm;
				}
				if (reward) {
					getInstance().getListener().onVideoAdReward(cache);
				}
				getInstance().getListener().onAdStatusListen(cache);
			}

			slDebug.LogD("sl_max", "add listener=", slDebug.LogStr(cache));
			// Recycled after logging, so listeners get the record only for the length of their
			// callback.
			slAdInfo.Recycle(cache);
		}
	}

	@Keep
	public static void Init() {
		Init(true);
	}

	@Keep
	public static void Init(slAdListener listener) {
		SetListener(listener);
		Init(true);
	}

	@Keep
	public static void Init(boolean sdkInit) {
		// Init() and Init(listener) pass true here and so start the SDK; Init(false) only does the
		// one-time setup.
		getInstance().initAds(sdkInit);
	}

	@Keep
	public static void InitAmazon() {
		// The base flag is set before Init runs, so it is already in place during setup.
		getInstance().mIsAmazon = true;
		Init(true);
	}

	@Keep
	public static void SetListener(slAdListener listener) {
		getInstance().setListener(listener);
	}

	private void postSdkInit() {

	}

	/**
	 * The first call builds the instance, runs the base init, sets the log tag and registers it
	 * with SdkManager. Every later call returns that same object.
	 */
	public static slApplovinMaxMgr getInstance() {
		if (instance == null) {
			instance = new slApplovinMaxMgr();
			instance.init();
			instance.mTagName = "sl_max";
			SdkManager.getInstance().addAdapters("sl_ad", instance);
		}
		return instance;
	}

	/**
	 * Each creatorAd call binds a config key to an ad class and type. Bottom and top banners,
	 * interstitial and reward video also pass an Amazon unit key. initNewObjEnd runs after all of
	 * them are registered.
	 */
	private void createAdObjects() {
		slDebug.LogD("sl_max", "init new obj");
		creatorAd("lib_splash_unit_Id", slAdSplash.class, slAdsType.AT_Splash, this);
		creatorAd("lib_b_unit_Id", "lib_amazon_b_unit_Id", slAdBanner.class, slAdsType.AT_Banner_Bottom, this);
		creatorAd("lib_b_top_unit_Id", "lib_amazon_b_top_unit_Id", slAdBanner.class, slAdsType.AT_Banner_Top, this);
		creatorAd("lib_nb_unit_Id", slAdNativeBanner.class, slAdsType.AT_Banner_Native, this);
		creatorAd("lib_nb_top_unit_Id", slAdNativeBanner.class, slAdsType.AT_Banner_Native_Top, this);
		creatorAd("lib_int_unit_Id", "lib_amazon_int_unit_Id", slAdInterstitial.class, slAdsType.AT_Interstitial, this);
		creatorAd("lib_int_graphic_unit_Id", slAdInterstitial.class, slAdsType.AT_IntGraphic, this);
		creatorAd("lib_rv_unit_Id", "lib_amazon_rv_unit_Id", slAdReward.class, slAdsType.AT_RewardVideo, this);
		creatorAd("lib_native_unit_Id", slAdNative.class, slAdsType.AT_Native, this);
		initNewObjEnd();
	}

	/**
	 * Runs on the pool thread in this order: listener notified, consent applied, Columbus consent
	 * set to false with the debug flag, analytics started, then MAX initialized. Amazon and
	 * TaurusX are set up right after MAX init is requested, without waiting for its callback.
	 */
	private void initMaxSdk() {
		if (getListener() != null) {
			getListener().initStartSdk();
		}

		ConsentHelper.applyConsent(SdkManager.getInstance().findAdapter("sl_google_cmp"));
		this.setColumbusConsent(false, slDebug.IsDebug());

		slAdAnalytics.AnaInit();
		// The SDK key comes from the parameter block. One segment with the key and values shown is
		// attached to the init configuration.
		AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(this.mParaObject.getString("lib_applovin_sdk_key_here"))
				.setMediationProvider("max")
				.setSegmentCollection(
						MaxSegmentCollection.builder()
								.addSegment(
										new MaxSegment(
												849,
												Arrays.asList(1, 3))
								)
								.build()
				).build();
		AppLovinSdk.getInstance(this.getActivity()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
				slAdAnalytics.AnaInitSuccess();
				if (getListener() != null) {
					getListener().initSdkFinish();
				}

				slApplovinMaxMgr.this.initSubSdk();
			}
		});

		this.amazonAdapter = (slAdAdapter)ReflectUtil.invokeStatic("com.sl.applovin.core.amazon.ApplovinAmazon", "getInstance");
		if (this.amazonAdapter != null) {
			String amazonId = this.mParaObject.getString("lib_amazon_id");
			this.amazonAdapter.init(amazonId);
		}

		this.initTaurusX();
	}

	/**
	 * Starts TaurusX by reflection, only when its app id is configured. A missing class or method
	 * is only logged as a warning, so a build without that SDK carries on.
	 */
	private void initTaurusX() {
		try {
			String taurusxAppId = this.mParaObject.getString("lib_taurusx_app_id");
			if (!TextUtil.isEmpty(taurusxAppId)) {
				Class<?> liveClass = Class.forName("com.taurusx.tax.api.TaurusXAds");
				Method initMethod = liveClass.getMethod("init", Context.class, String.class);
				initMethod.invoke(null, this.getActivity(), taurusxAppId);
			}
		} catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			slDebug.LogW("sl_max", "initTaurusXAds error :", e.getLocalizedMessage());
		}

	}

	/**
	 * Reaches the Columbus SDK by reflection. setGDPRConsent is looked up with the boxed Boolean
	 * and setDebugOn with the primitive boolean, matching each signature. Any reflection failure
	 * is only logged.
	 */
	private void setColumbusConsent(boolean hasUserConsent, boolean isDebug) {
		try {
			Class<?> liveClass = Class.forName("com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk");
			Method consentMethod = liveClass.getMethod("setGDPRConsent", Boolean.class);
			Method debugMethod = liveClass.getMethod("setDebugOn", Boolean.TYPE);
			consentMethod.invoke(null, hasUserConsent);
			debugMethod.invoke(null, isDebug);
		} catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
			slDebug.LogW("sl_max", "setColumbus error :", e.getLocalizedMessage());
		}

	}

	/**
	 * Active only in debug builds. Logs the waterfall name, test name, latency and each network
	 * response, and logs nothing when the error has no waterfall.
	 */
	public void logLoadFailed(MaxError adError, int logType) {
		if (slDebug.IsDebug()) {
			MaxAdWaterfallInfo waterfallInfo = adError.getWaterfall();
			if (waterfallInfo != null) {
				slDebug.LogW("sl_max", slDebug.LogAdType(logType), " onAdLoadFailed: Waterfall Name: ", waterfallInfo.getName(), " and Test Name: ", waterfallInfo.getTestName());
				slDebug.LogW("sl_max", slDebug.LogAdType(logType), " onAdLoadFailed: Waterfall latency was: ", slDebug.LogStr(waterfallInfo.getLatencyMillis()), " milliseconds");
				for (MaxNetworkResponseInfo networkResponseInfo : waterfallInfo.getNetworkResponses()) {
					slDebug.LogW("sl_max", slDebug.LogAdType(logType), " onAdLoadFailed: Network -> ", slDebug.LogStr(networkResponseInfo.getMediatedNetwork()), "\n...latency: ", slDebug.LogStr(networkResponseInfo.getLatencyMillis()), "\n...credentials: ", slDebug.LogStr(networkResponseInfo.getCredentials()), " milliseconds", "\n...error: ", slDebug.LogStr(networkResponseInfo.getError()));
				}

			}
		}
	}

	/**
	 * The non-config check, close and load methods always use placement index 1.
	 */
	@Override
	public boolean checkAD(int type, String placeId) {
		slDebug.LogD("sl_max", slDebug.LogAdType(type), " check Ad");
		slAdInterface adObj = getAdObj(type, 1);
		if (adObj != null) {
			return adObj.isReady();
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(type), " close ad obj is null");
			return false;
		}
	}

	@Override
	public boolean checkConfigAd(slAdParam adParam) {
		// Config variants find the placement index from the CP place id and then delegate in the
		// same way as the plain calls.
		slAdInterface adObj = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
		if (adObj != null) {
			return adObj.isReady();
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(adParam.mType), " check config ad obj is null");
			return false;
		}
	}

	@Override
	public void closeAd(int type) {
		slDebug.LogD("sl_max", slDebug.LogAdType(type), " close Ad ");
		slAdInterface adObj = getAdObj(type, 1);
		if (adObj != null) {
			adObj.closeAd();
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(type), " close Ad obj is null");
		}
	}

	@Override
	public void closeConfigAd(slAdParam adParam) {
		slAdInterface adObj = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
		if (adObj != null) {
			adObj.closeAd();
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(adParam.mType), " close config ad obj is null");
		}
	}

	public slAdAdapter getAdapter() {
		return this.amazonAdapter;
	}

	/**
	 * The one-time setup is guarded by initialized, but the SDK start below is not, so it runs on
	 * every call with sdkInit true.
	 */
	public void initAds(boolean sdkInit) {
		if (!this.initialized) {
			this.initialized = true;
			super.initActivity();
			slAdAnalytics.SetPlatform("max");
			this.setParaObject("Max");
			this.createAdObjects();
		}

		if (sdkInit) {
			this.initSdk();
			if (slDebug.IsDebug()) {
				AppVersionProvider.logVersions();
			}
		}

	}

	/**
	 * Verbose logging is set on the calling thread before MAX init moves to the thread pool.
	 * postSdkInit runs right after the task is submitted, not after init finishes.
	 */
	@Override
	protected void initSdk() {
		if (slDebug.IsAdLog()) {
			AppLovinSdk.getInstance(getActivity()).getSettings().setVerboseLogging(true);
		}

			slThreadPool.Submit( "applovin sdk init", ()-> {
				this.initMaxSdk();
			} );
			postSdkInit();
	}

	@Override
	protected void initSubSdk() {
		super.initSubSdk();
	}

	/**
	 * Sends an "AdRevenue" JSON event to the tracker registered as "sl_pangle_track". The event
	 * carries a random UUID event id and the country from the current MAX configuration. It is
	 * skipped when the ad or the tracker is null, and a JSON error is only logged.
	 */
	protected void trackPangleAdRevenue(MaxAd maxAd) {
	   TrackAdapter track=SdkManager.getInstance().findAdapter("sl_pangle_track");
	   if(maxAd!=null&&track!=null) {
		   JSONObject jsonObject = new JSONObject();
		   try {
			   jsonObject.put("event_id", UUID.randomUUID());
			   jsonObject.put("revenue", maxAd.getRevenue());
			   jsonObject.put("country_code", AppLovinSdk.getInstance(this.getActivity()).getConfiguration().getCountryCode());
			   jsonObject.put("network_name", maxAd.getNetworkName());
			   jsonObject.put("ad_unit_id", maxAd.getAdUnitId());
			   jsonObject.put("ad_format", maxAd.getFormat().toString());
			   jsonObject.put("placement", maxAd.getPlacement());
			   jsonObject.put("network_placement", maxAd.getNetworkPlacement());
			   jsonObject.put("device_ad_mediation_platform", "applovin_max_sdk");

			   slDebug.LogD("sl_max", "AdRevenue" , slDebug.LogStr(jsonObject));
			   track.trackEvent("AdRevenue",jsonObject);
		   } catch (JSONException e) {
			   slDebug.LogE("sl_max", e);
		   }
	   }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadAD(int type, String placeId) {
		slDebug.LogD("sl_max", slDebug.LogAdType(type), " onLoad ad ", placeId);
		slAdInterface adObj = getAdObj(type, 1);
		if (adObj != null) {
			adObj.loadAd();
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(type), " close ad obj is null");
		}

	}

	@Override
	public void onLoadConfigAd(slAdParam adParam) {
		slAdInterface adObj = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
		if (adObj != null) {
			// Config loads go through onInitLoad(true) rather than loadAd.
			adObj.onInitLoad(true);
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(adParam.mType), " init config ad obj is null");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void showAd(int type, String placeId) {
		slDebug.LogD("sl_max", slDebug.LogAdType(type), " showAd Ad ", placeId);
		// Unlike load and check, the lookup here also receives placeId.
		slAdInterface adObj = getAdObj(type, 1, placeId);
		if (adObj != null) {
			adObj.showAd(placeId);
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(type), " showAd Ad obj is null");
		}

	}

	@Override
	public void showAdInspector() {
		// The mediation debugger is opened on the UI thread; nothing happens when there is no
		// activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
				}
			});
		}
	}

	@Override
	public void showConfigAd(slAdParam adParam) {
		slDebug.LogD("sl_max", slDebug.LogAdType(adParam.mType), " show config ad placeId=", adParam.mCpPlaceId);
		slAdInterface adObj = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
		if (adObj != null) {
			// A type mismatch is only logged; the ad is still shown with the object found for the
			// placement.
			if(adParam.mType!=adObj.mType){
				slDebug.LogD("sl_max", slDebug.LogAdType(adObj.mType), " show config ad placeId2=", adParam.mCpPlaceId);
			}
			adObj.showAd(adParam);
		} else {
			slDebug.LogD("sl_max", slDebug.LogAdType(adParam.mType), " show config ad obj is null");
		}

	}
}
