/*
 * Resolves a fixed set of lookup keys to strings through the app config, holding each result in a
 * public static final field. All lookups run once, in declaration order, during class
 * initialization the first time any field is read. After that the values never change, even if the
 * config does. A lookup that throws fails initialization of the whole class, and later reads of it
 * fail too, so SdkManager's app config must be ready before EventKeys is first touched. The class
 * is abstract with only static members, so it is used through its fields.
 */
package analytics.events;

import sdk.SdkManager;

public abstract class EventKeys {
	/**
	 * Passes the key straight to the app config's getParam, with no caching of its own, so every
	 * call asks the config again. It is protected so subclasses can resolve further keys the same
	 * way.
	 */
	protected static String getParam2(String key){
		return SdkManager.getConfig().getParam(key);
	}
	/**
	 * Suffixes such as _double or _long are part of the key that is looked up and cause no
	 * conversion: every constant here is a String.
	 */
	public static final String NewUserInt = getParam2("new_user_int_double");
	public static final String IntCd = getParam2("int_cd_double");
	public static final String LockScreenTime = getParam2("lock_screen_time_double");
	public static final String AppUpdate = getParam2("app_update_long");
    /**
     * AppUpdate and AppUpdateState differ only by a _state suffix in their keys, and each is
     * looked up on its own.
     */
    public static final String AppUpdateState = getParam2("app_update_long_state");
    public static final String UpdateFlexible = getParam2("updateFlexible");
    public static final String AppUpdateInfo = getParam2("app_update_info");
	/**
	 * Because these values come from a method call, they are not compile-time constants: other
	 * classes read them at run time rather than inlining them, and they cannot be used as switch
	 * case labels.
	 */
	public static final String EmRevenueNewValue = getParam2("em_revenue_new_value");
	public static final String ClickAction = getParam2("click_action");
	public static final String AesNfGame2023 = getParam2("AES_NF_Game_2023");
	public static final String Values = getParam2("Values");

	/**
	 * The keys mix naming styles, snake_case above and CamelCase here, so a new constant has to
	 * copy its key exactly as the config stores it.
	 */
	public static final String AutoInt = getParam2("AutoInt");
    public static final String LoadingTiming = getParam2("LoadingTiming");
	public static final String ActionName = getParam2("ActionName");
	public static final String ActionKey = getParam2("ActionKey");
	public static final String Retention = getParam2("Retention");
    /**
     * If the config maps two different keys to the same string, the two constants compare equal;
     * nothing here checks that values are unique.
     */
    public static final String AdsTime = getParam2("AdsTime");
    public static final String Online = getParam2("Online");
    public static final String OnlineOnce = getParam2("OnlineOnce");
    public static final String GameEnd = getParam2("GameEnd");
    public static final String IntShow = getParam2("IntShow");
    public static final String RvShow = getParam2("RvShow");
    /**
     * RemoteConfigManager.isRevenueReady looks up this value as an event name in its
     * configsByEvent map, so it must equal the EventName of the loaded revenue configs for that
     * check to return true.
     */
    public static final String TotalAdsRevenue = getParam2("Total_Ads_Revenue");
    public static final String Ecpm = getParam2("ecpm");

    public static final String GameCount = getParam2("GameCount");
    public static final String RoundCount = getParam2("RoundCount");
    public static final String Stage = getParam2("Stage");

	/**
	 * ForceUpdate, SureBtnTitle and CancelTitle are resolved like every other constant; what the
	 * config returns for them decides their text.
	 */
	public static final String ForceUpdate = getParam2("forceUpdate");
    public static final String SureBtnTitle = getParam2("sureBtnTitle");
    public static final String CancelTitle = getParam2("cancelTitle");
    /**
     * AdImpressionRevenue, TotalAdsRevenue001 and the two Ecpm values use keys that differ from
     * TotalAdsRevenue and Ecpm above, so each is resolved independently and none of them is read
     * by isRevenueReady.
     */
    public static final String AdImpressionRevenue = getParam2("Ad_Impression_Revenue");
    public static final String TaichiTroasCache = getParam2("TaichiTroasCache");
    public static final String TotalAdsRevenue001 = getParam2("Total_Ads_Revenue_001");
    public static final String EcpmValue1 = getParam2("ecpm_value1");
    public static final String EcpmValue2 = getParam2("ecpm_value2");
    public static final String OnEvent = getParam2("OnEvent");
	public static final String AdRevenue = getParam2("AdRevenue");
	public static final String UserAb = getParam2("UserAB");
    public static final String UserAttribution = getParam2("user_attribution");
    public static final String Subscribe = getParam2("subscribe");
    public static final String Privacy = getParam2("privacy");
    public static final String LevelEnd = getParam2("level_end");
    /**
     * TrackType and TrackTimerAction are separate lookups, even though the field names share a
     * prefix.
     */
    public static final String TrackType = getParam2("TrackType");

    public static final String TrackTimerAction = getParam2("TrackTimerAction");
    public static final String PrinoRa = getParam2("PrinoRa");
	/**
	 * The nf_ keys from here to NfCode share only a prefix in their lookup strings; code treats
	 * each as an independent field.
	 */
	public static final String NfGoogleGamesLib = getParam2("nf_google_games_lib");
	public static final String NfIsLib = getParam2("nf_is_lib");
	public static final String GamePay = getParam2("game_pay");
	public static final String NfAdEvent = getParam2("nf_ad_event");
	public static final String NfName = getParam2("nf_name");
	public static final String NfType = getParam2("nf_type");
	public static final String NfValue = getParam2("nf_value");
	public static final String NfSource = getParam2("nf_source");
	public static final String AdPlatform = getParam2("ad_platform");
	public static final String NfPlatform = getParam2("nf_platform");
	public static final String NfError = getParam2("nf_error");
	public static final String NfErrorMsg = getParam2("nf_error_msg");
	public static final String NfTime = getParam2("nf_time");
	public static final String NfStep = getParam2("nf_step");
	public static final String NfStatus = getParam2("nf_status");
	public static final String NfCode = getParam2("nf_code");
	public static final String PayApi = getParam2("pay_api");
	public static final String LoginSuccess = getParam2("login_success");
	public static final String SubmitSuccess = getParam2("submit_success");
	public static final String SubmitFail = getParam2("submit_fail");
	public static final String BoardSuccess = getParam2("board_success");
	public static final String BoardFail = getParam2("board_fail");
    /**
     * SdkInit, SdkInitSuccess and InitSuccess are three distinct lookups, so a caller must pick
     * the exact field whose key it needs.
     */
    public static final String SdkInit = getParam2("sdk_init");
    public static final String SdkInitSuccess = getParam2("sdk_init_success");
    public static final String InitSuccess = getParam2("init_success");
    /**
     * AdSdkClose and AdClose further down use different keys, ad_sdk_close and ad_close, so their
     * values can differ even where their meaning seems close.
     */
    public static final String AdLoad = getParam2("ad_load");
    public static final String AdSdkLoadSuccess = getParam2("ad_sdk_load_success");
    public static final String AdSdkLoadFail = getParam2("ad_sdk_load_fail");
    public static final String AdCheck = getParam2("ad_check");
    public static final String AdRequest = getParam2("ad_request");
    public static final String AdShow = getParam2("ad_show");
    public static final String AdShowReady = getParam2("ad_show_ready");
    public static final String AdSdkImpression = getParam2("ad_sdk_impression");
    public static final String AdSdkReward = getParam2("ad_sdk_reward");
    public static final String AdSdkImpFail = getParam2("ad_sdk_imp_fail");
    public static final String AdSdkRevenue = getParam2("ad_sdk_revenue");
    public static final String AdSdkVideoEnd = getParam2("ad_sdk_video_end");
    public static final String AdSdkClicked = getParam2("ad_sdk_clicked");
    public static final String AdSdkClose = getParam2("ad_sdk_close");
    public static final String AdClose = getParam2("ad_close");
    /**
     * FirstOpenTime and RunningDays hold only the resolved key strings; the times or counts stored
     * under them live elsewhere.
     */
    public static final String FirstOpenTime = getParam2("first_open_time");
    public static final String RunningDays = getParam2("running_days");
    public static final String ChannelStatus = getParam2("ChannelStatus");
    public static final String PushFront = getParam2("push_front");
    public static final String PushClicked = getParam2("push_clicked");
    public static final String PushMessageOnhome = getParam2("push_message_onhome");
    public static final String LaunchMarketSuccess = getParam2("launch_market_success");
    public static final String LaunchMarketFail = getParam2("launch_market_fail");
    public static final String LaunchReviewSuccess = getParam2("launch_review_success");
    public static final String LaunchReviewFail = getParam2("launch_review_fail");
    /**
     * From InitSdkCompleted to OnAttributionData the keys are CamelCase names, each resolved
     * exactly as written.
     */
    public static final String InitSdkCompleted = getParam2("InitSdkCompleted");
    public static final String OnVideoAdReward = getParam2("OnVideoAdReward");
    public static final String AdStatusListen = getParam2("AdStatusListen");
    public static final String OnGetSnapshot = getParam2("OnGetSnapshot");
    public static final String OnGetMultipleSnapshots = getParam2("OnGetMultipleSnapshots");
    public static final String LoginData = getParam2("LoginData");
    public static final String EnterForeground = getParam2("EnterForeground");
	public static final String PaymentDataList = getParam2("PaymentDataList");
    public static final String PaymentReturnData = getParam2("PaymentReturnData");
	public static final String RecheckReturnData = getParam2("RecheckReturnData");
	public static final String FireBaseRemoteConfigData = getParam2("FireBaseRemoteConfigData");
    public static final String PermissionsFinish = getParam2("PermissionsFinish");
    public static final String DoCustomCallBack = getParam2("DoCustomCallBack");
    public static final String IsOpenDebug = getParam2("IsOpenDebug");
    public static final String DeepLinkData = getParam2("DeepLinkData");
    public static final String OnAttributionData = getParam2("OnAttributionData");
    /**
     * The underscore at the start of these two keys is part of the string passed to getParam.
     */
    public static final String AdJson = getParam2("_ad_json");
    public static final String EventJson = getParam2("_event_json");

    public static final String MoreGameList = getParam2("MoreGameList");
	/**
	 * The keys from here to the end use mixed case and prefixes, each copied exactly as it is
	 * looked up.
	 */
	public static final String StarFavorSplash = getParam2("star_favor_splash");
	public static final String AppluckPlacement = getParam2("appluck_placement");
	public static final String PamAdMediationAndroidUnit = getParam2("PAM_Ad_Mediation_android_unit");
	public static final String MixJsonData = getParam2("mixJsonData");
	public static final String MediatedPlatformDouble = getParam2("mediated_platform_double");
	public static final String AdMediatedPlatformData = getParam2("ad_mediated_platform_data");
	public static final String PayPlatformData = getParam2("pay_platform_data");
	/**
	 * The four cmp_ lookups are resolved in declaration order like the rest, with no link between
	 * them in code.
	 */
	public static final String CmpFirstFlow = getParam2("cmp_first_flow");
	public static final String CmpPopSource = getParam2("cmp_pop_source");
	public static final String CmpPopShow = getParam2("cmp_pop_show");
	public static final String CmpPopStatus = getParam2("cmp_pop_status");
}
