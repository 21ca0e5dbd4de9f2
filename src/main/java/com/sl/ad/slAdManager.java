/*
 * Routes ad requests from the game to ad adapters and gates them with per-placement rules from
 * remote config. AddAdObject stores each placement config by placeId, with a show count persisted
 * in Prefs. checkAdStatus applies on/off status, a total cap, a startup protection time and a
 * cooldown, and noteAdData advances the count and cooldown stamp after a show. Show, check and
 * close requests first pass through checkCanReplaceAdType, which may swap a banner or interstitial
 * type for its paired type. They then go to an icon adapter or to the main ad base, which
 * getAdBase finds lazily. When a full-screen ad is not ready, a copy of the request is parked in
 * mPendingAdParam and retried once by slAdManagerCallback.
 */
package com.sl.ad;

import analytics.events.EventKeys;
import org.cocos2dx.lib.Cocos2dxActivity;

import com.sl.ad.base.slAdBase;
import com.sl.ad.base.slAdInterface;
import com.sl.ad.base.slAdSimpleBase;
import com.sl.ad.data.slAdCondition;
import com.sl.ad.data.slAdConfigData;
import com.sl.ad.data.slAdInfo;
import com.sl.ad.data.slAdObject;
import com.sl.ad.data.slAdParam;
import com.sl.ad.data.slAdRemoteData;
import com.sl.ad.data.slAdSceneParam;
import com.sl.util.debug.slDebug;
import com.sl.util.slBundle;

import analytics.events.CallStatus;
import analytics.events.Channel;
import constants.SdkKeys;

import util.AppVersionProvider;
import util.ReflectUtil;
import util.Prefs;
import util.TimeUtils;

import sdk.ConsentHelper;
import sdk.SdkManager;

import events.EventType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class slAdManager {
    /**
     * Remote placement configs keyed by CpPlaceId; a key being present is what makes checkAdStatus
     * treat a placement as remotely controlled and apply its caps.
     */
    private final Map<String, slAdObject> mRemoteConfigAdObjectHandlers = new HashMap<String, slAdObject>();
    /**
     * Secondary index keyed "AdType_AdIdx", e.g. AdType 3 with AdIdx 1 gives "3_1"; only the first
     * config registered under a key is kept, so later placements sharing it are reachable only by
     * placeId.
     */
    private final Map<String, slAdObject> mAdObjectGroupHandlers = new HashMap<String, slAdObject>();
    protected Map<String, slAdSceneParam> mSceneMap;
    /**
     * Load requests queued by onLoadConfigAd while the ad base is not found yet, keyed
     * "mType_mParamIdx"; created on first use, so the getters check for null.
     */
    private Map<String, slAdParam> mAdParamList;
    slAdBase mAdBase;
    /**
     * Single parked show request, written by setAdData and retried, then cleared, by
     * slAdManagerCallback; while it is non-null no other request can be parked.
     */
    slAdParam mPendingAdParam;
    /**
     * Side result of checkAdStatus, read right after it by onShowConfigAd and onCheckConfigAd to
     * tell a refused configured placement from an unconfigured one; it is reset on every call, so
     * nothing may run checkAdStatus in between.
     */
    private boolean isRemoteAd = false;
    //子SDK已初始化
    boolean mSubSdkInit = false;

    public void init() {
    }

    /**
     * Keeps the first request per type and index; a later request with the same key is dropped,
     * not merged.
     */
    private void addLoadAdParam(slAdParam param) {
        if (mAdParamList == null) {
            mAdParamList = new HashMap<String, slAdParam>();
        }
        String key = param.mType + "_" + param.mParamIdx;
        if (!mAdParamList.containsKey(key)) {
            mAdParamList.put(key, param);
        }
    }

    public void deleLoadAdParam(String key) {
        if (null == mAdParamList) {
            return;
        }
        mAdParamList.remove(key);
    }

    public slAdParam getLoadAdParam(String key) {
        if (null == mAdParamList || !mAdParamList.containsKey(key)) {
            return null;
        }
        return mAdParamList.get(key);
    }

    public void onLoadAd(int adType, String paramIdx) {
    }

    /**
     * Parses the JSON request and passes it straight to the ad base when the adapter is available;
     * otherwise it is queued by type and index for later lookup through getLoadAdParam.
     */
    public void onLoadConfigAd(String param) {
        slAdParam adParam = com.alibaba.fastjson2.JSON.parseObject(param, slAdParam.class);
        slAdBase adBase = getAdBase();
        if (adBase != null) {
            adBase.onLoadConfigAd(adParam);
        } else {
            addLoadAdParam(adParam);
        }
    }

    public void setAllData() {
        if (!mRemoteConfigAdObjectHandlers.containsKey("")) {
            slAdObject adObject = new slAdObject();
            adObject.mAdConfigData = com.alibaba.fastjson2.JSON.parseObject("", slAdConfigData.class);
            adObject.mCount = Prefs.getInt("Ad_" + "");
            mRemoteConfigAdObjectHandlers.put("", adObject);
        }
    }

    /**
     * Parses one placement config. A known placeId only gets its config replaced, so its show
     * count and last show time stay. A new placeId starts from the count saved under
     * "Ad_"+placeId, so caps survive restarts. Any exception is logged and swallowed.
     */
    public void AddAdObject(String data) {
        try {
            slAdConfigData config = com.alibaba.fastjson2.JSON.parseObject(data, slAdConfigData.class);
            if (mRemoteConfigAdObjectHandlers.containsKey(config.CpPlaceId)) {
                slAdObject adObject = mRemoteConfigAdObjectHandlers.get(config.CpPlaceId);
                if (adObject != null) {
                    adObject.mAdConfigData = config;
                }
            } else {
                slAdObject adObject = new slAdObject();
                adObject.mAdConfigData = config;
                adObject.mCount = Prefs.getInt("Ad_" + adObject.mAdConfigData.CpPlaceId);
                mRemoteConfigAdObjectHandlers.put(adObject.mAdConfigData.CpPlaceId, adObject);
                // Group key for getAdObjectByIdx; registered only if no earlier placement claimed
                // it.
                String idx = adObject.mAdConfigData.AdType + "_" + adObject.mAdConfigData.AdIdx;
                if (!mAdObjectGroupHandlers.containsKey(idx)) {
                    mAdObjectGroupHandlers.put(idx, adObject);
                }
            }

        } catch (Exception ex) {
            slDebug.LogE("sl_ad", ex);
        }
    }

    public slAdObject GetAdObject(String placeId) {
        return mRemoteConfigAdObjectHandlers.get(placeId);
    }

    public slAdObject getAdObjectByIdx(int adType, int idx) {
        String key = adType + "_" + idx;
        return mAdObjectGroupHandlers.get(key);
    }

    /**
     * Returns without doing anything when there is no ad base. A null argument falls back to the
     * AdMediatedPlatformData remote string. The "splash", "int" and "reward" sections go to the
     * index-1 ad object of splash, interstitial and reward video respectively, and a missing ad
     * object is skipped.
     */
    public void paraAdMediatedPlatformData(String data) {
        if (getAdBase() == null) {
            return;
        }
        if (data == null && SdkManager.getRemoteConfig() != null) {
            data = SdkManager.getRemoteConfig().getRemoteString(EventKeys.AdMediatedPlatformData);
        }
        com.alibaba.fastjson2.JSONObject obj = com.alibaba.fastjson2.JSONObject.parseObject(data);
        if (obj != null) {
            slAdInterface splashAd = getAdBase().getAdObj(slAdsType.AT_Splash, 1);
            if (splashAd != null) {
                splashAd.setAdRemoteData(obj.getObject("splash", slAdRemoteData.class));
            }
            slAdInterface intAd = getAdBase().getAdObj(slAdsType.AT_Interstitial, 1);
            if (intAd != null) {
                intAd.setAdRemoteData(obj.getObject("int", slAdRemoteData.class));
            }
            slAdInterface rewardAd = getAdBase().getAdObj(slAdsType.AT_RewardVideo, 1);
            if (rewardAd != null) {
                rewardAd.setAdRemoteData(obj.getObject("reward", slAdRemoteData.class));
            }
        }
    }

    /**
     * Fills the scene map from the "AdScene" object of the local config only while the map is
     * empty, so a second call keeps the first result. Each key is a placeId and is also written
     * into the parsed param's palaceId field.
     */
    public void setAdSceneData() {
        if (mSceneMap == null) {
            mSceneMap = new HashMap<>();
        }
        if (mSceneMap.isEmpty()) {
            if (SdkManager.getConfig().getConfig() != null) {
                com.alibaba.fastjson2.JSONObject obj = SdkManager.getConfig().getConfig().getJSONObject("AdScene");
                if (obj != null && !obj.isEmpty()) {
                    for (String placeId : obj.keySet()) {
                        slAdSceneParam sceneParam = obj.getObject(placeId, slAdSceneParam.class);
                        sceneParam.palaceId = placeId;
                        putSceneMap(placeId, sceneParam);
                    }
                }
            } else {
                slDebug.LogE("sl_ad", "Init()=> mAdSceneObject is null");
            }
        }
    }

    public Map<String, slAdSceneParam> getSceneMap() {
        return mSceneMap;
    }

    /**
     * Asks the ad base whether it can serve this request, and gives false when no ad base exists;
     * checkCanReplaceAdType uses it to validate a swapped type.
     */
    boolean getCanShowAd(slAdParam adParam) {
        if (null != getAdBase()) {
            return getAdBase().checkConfigAd(adParam);
        }
        return false;
    }

    /**
     * Applies the remote rules in order. Status 0 closes the placement. A count at or above Total
     * blocks it unless Total is 9999. The elapsed init time must reach ProtectionTime*1000, and
     * after a stamped show CdTime seconds must pass. An unconfigured placeId returns false with
     * isRemoteAd left false, which callers take as leave to ask the ad base directly.
     */
    private boolean checkAdStatus(slAdParam adParam) {
        boolean isCanShowAd = false;
        // Reset first so a true left by an earlier placement never leaks into this result.
        isRemoteAd = false;
        //检查广告位是否存在远端
        if (mRemoteConfigAdObjectHandlers.containsKey(adParam.mCpPlaceId)) {
            isRemoteAd = true;
            slAdObject individual = mRemoteConfigAdObjectHandlers.get(adParam.mCpPlaceId);
            if (individual != null) {
                //############ 检查是否满足全局保护条件
                // The time since the app's first start, brought up to date for this check.
                Prefs.putLong(SdkKeys.INIT_TIME, TimeUtils.elapsedSince(Prefs.getLong(EventKeys.FirstOpenTime)));
                // Read back after the store, so initTime is the value just written.
                long initTime = Prefs.getLong(SdkKeys.INIT_TIME);
                if (individual.mAdConfigData.Status == 0) {
                    // 广告开关是close状态
                    String con = "checkAdStatus Ads is closed！ " + individual.mAdConfigData.toString();
                    slDebug.LogD("sl_ad", con);
                    SdkManager.getEventBus().send(EventType.FBCrashlytics, "LogNormal", con);
                    isCanShowAd = false;
                } else {
                    // 9999 marks an uncapped placement, and noteAdData stops counting it too.
                    // Example: Total 5 with mCount 5 blocks, while Total 9999 passes for any
                    // mCount.
                    if (individual.mCount >= individual.mAdConfigData.Total && individual.mAdConfigData.Total != 9999) {
                        String con = "checkAdStatus Ads have been shown! target =" + individual.mAdConfigData.Total + "; curCount=" + individual.mCount;
                        SdkManager.getEventBus().send(EventType.FBCrashlytics, "LogNormal", con);
                        slDebug.LogD(con);
                        isCanShowAd = false;
                    } else {
                        //个体保护时间/时间间隔
                        if (initTime >= individual.mAdConfigData.ProtectionTime * 1000L) {
                            // Zero means noteAdData has not stamped a show on this object yet, so
                            // no cooldown applies.
                            if (individual.mLastTime == 0) {
                                isCanShowAd = true;
                            } else {
                                // Wall-clock milliseconds since the last stamped show. Example:
                                // CdTime 30 with a show 20000 ms ago gives 20000 < 30000, so the
                                // request is refused and logged.
                                long curTime = System.currentTimeMillis() - individual.mLastTime;
                                if (curTime >= individual.mAdConfigData.CdTime * 1000L) {
                                    isCanShowAd = true;
                                } else {
                                    String con = "checkAdStatus Ad cd! targetCd =" + individual.mAdConfigData.CdTime + "; curTime=" + curTime;
                                    SdkManager.getEventBus().send(EventType.FBCrashlytics, "LogNormal", con);
                                    slDebug.LogD(con);
                                    isCanShowAd = false;
                                }
                            }
                        } else {
                            // Still inside the protection window, so the request is refused
                            // without a log.
                            isCanShowAd = false;
                        }
                    }
                }
            }
        } else {
            String logs = " checkAdStatus RemoteConfig Ads is null！" + "placeId:" + adParam.mCpPlaceId;
            slDebug.LogW("sl_ad", slDebug.LogAdType(adParam.mType), logs);
            isCanShowAd = false;
        }
        return isCanShowAd;
    }

    /**
     * Tries ParamParser first and falls back to fastjson when it returns null, so either input
     * format is accepted; checkConfigAd and closeConfigAd parse the same way.
     */
    public void showConfigAd(String param) {
        slDebug.LogD("sl_ad", "showConfigAd: ", param);
        slAdParam adParam = (slAdParam) parser.ParamParser.parse(param, 7, slAdParam.class);
        if (adParam == null) {
            adParam = com.alibaba.fastjson2.JSON.parseObject(param, slAdParam.class);
        }
        onShowConfigAd(adParam);
    }

    public boolean checkConfigAd(String param) {
        slDebug.LogD("sl_ad", "checkConfigAd: ", param);
        slAdParam adParam = (slAdParam) parser.ParamParser.parse(param, 7, slAdParam.class);
        if (adParam == null) {
            adParam = com.alibaba.fastjson2.JSON.parseObject(param, slAdParam.class);
        }
        return onCheckConfigAd(adParam);
    }

    public boolean checkRemoteAd(String placeId) {
        if (!mRemoteConfigAdObjectHandlers.isEmpty()) {
            return mRemoteConfigAdObjectHandlers.containsKey(placeId);
        }
        return false;
    }


    /**
     * 关闭广告通知
     */
    public void closeConfigAd(String param) {
        slDebug.LogD("sl_ad", "closeConfigAd: ", param);
        slAdParam adParam = (slAdParam) parser.ParamParser.parse(param, 7, slAdParam.class);
        if (adParam == null) {
            adParam = com.alibaba.fastjson2.JSON.parseObject(param, slAdParam.class);
        }
        onCloseConfigAd(adParam);
    }

    public void closeConfigAd(slAdParam param) {
        onCloseConfigAd(param);
    }

    private int getParamByKey(slAdCondition con, slAdParam param) {
        return getParamByKey(con.key, param);
    }

    /**
     * Maps a condition key to the matching request field; any other key yields 0.
     */
    int getParamByKey(String key, slAdParam param) {
        if (Objects.equals(key, EventKeys.GameCount)) {
            return param.mGameCount;
        } else if (Objects.equals(key, EventKeys.RoundCount)) {
            return param.mRoundCount;
        } else if (Objects.equals(key, EventKeys.Stage)) {
            return param.mStage;
        } else {
            return 0;
        }
    }

    /**
     * Substitutes request values for the key names found in the text, in the order GameCount,
     * RoundCount, Stage. If the text holds the GameCount key and mGameCount is 5, each occurrence
     * becomes "5"; text with none of the keys comes back unchanged.
     */
    String GetEvaluator(String text, slAdParam adParam) {
        if (text.contains(EventKeys.GameCount)) {
            text = text.replace(EventKeys.GameCount, String.valueOf(getParamByKey(EventKeys.GameCount, adParam)));
        }
        if (text.contains(EventKeys.RoundCount)) {
            text = text.replace(EventKeys.RoundCount, String.valueOf(getParamByKey(EventKeys.RoundCount, adParam)));
        }
        if (text.contains(EventKeys.Stage)) {
            text = text.replace(EventKeys.Stage, String.valueOf(getParamByKey(EventKeys.Stage, adParam)));
        }
        return text;
    }


    /**
     * Returns whether a show was started. checkCanReplaceAdType may rewrite the type first, which
     * also changes the caller's object. Icon types go to their own adapters and return false here.
     * Other types go through the ad base, or through the reflection path below when no ad base
     * exists.
     */
    boolean onShowConfigAd(slAdParam adParam) {
        if (adParam == null) {
            return false;
        }
        boolean isShow = false;
        slAdParam cpAdParam = checkCanReplaceAdType(adParam);
        // Code 401 goes to the sl_appluck adapter's showAd.
        if (cpAdParam.mType == slAdsType.Icon_AppLuck) {
            slAdSimpleBase iconAdBase = SdkManager.getInstance().findAdapter("sl_appluck");
            if (null != iconAdBase) {
                iconAdBase.showAd(cpAdParam);
            }
        } else if (cpAdParam.mType >= slAdsType.PicIcon && cpAdParam.mType <= slAdsType.RewardedIcon) {
            slAdSimpleBase iconAdBase = SdkManager.getInstance().findAdapter("sl_odeeo");
            if (null != iconAdBase) {
                iconAdBase.showConfigAd(cpAdParam);
            }
        } else if (null != getAdBase()) {
            if (checkAdStatus(cpAdParam)) {
                isShow = showConfigAd2(cpAdParam);
            } else {
                // A configured placement that failed its rules is reported as failed; an
                // unconfigured one skips the rules and is shown if the ad base allows it.
                if (isRemoteAd) {
                    slDebug.LogI("sl_ad", "Ad not filling well！" + cpAdParam.mCpPlaceId);
                    getAdBase().OnFailed(cpAdParam.mType, cpAdParam.mCpPlaceId);
                } else {
                    isShow = showConfigAd2(cpAdParam);
                }
            }

        } else {
            slDebug.LogE("sl_ad", "Ad lib does not exist ");
            // Only the white package channel reaches this reward path when no ad library is
            // present. It tries the Unity bridge method first and the Cocos bridge second. The
            // call counts as shown unless an exception is thrown, even when neither bridge is
            // found.
            if (AppVersionProvider.getPackageType().equals(Channel.WhitePackage.getChannelParam())) {
                try {
                    slAdInfo adInfo = slAdInfo.Create();
                    adInfo.mType = cpAdParam.mType;
                    adInfo.mStatus = CallStatus.CALL_SUCCESS.getValue();
                    adInfo.mPlaceId = cpAdParam.mCpPlaceId;
                    Method unityRewardMethod = ReflectUtil.getMethod("com.sl.service.PushMessageToUnity", "OnVideoAdReward", slAdInfo.class);
                    if (unityRewardMethod == null) {
                        slDebug.LogE("sl_ad", "not is unity");
                        Method cocosRewardMethod = ReflectUtil.getMethod("com.sl.service.slPushJniService", "OnVideoAdRewardTest", Cocos2dxActivity.class, slAdInfo.class);
                        if (cocosRewardMethod != null) {
                            cocosRewardMethod.invoke(this, SdkManager.getHost().getActivity(), adInfo);
                        } else {
                            slDebug.LogE("sl_ad", "not get cocos2dx");
                        }
                    } else {
                        unityRewardMethod.invoke(this, adInfo);
                    }
                    slAdInfo.Recycle(adInfo);
                    isShow = true;
                } catch (Exception ex) {
                    slDebug.LogE("sl_ad", ex.getMessage());
                }
            }
        }
        return isShow;
    }

    /**
     * Only full-screen types from isNeedCheck are checked for readiness; other types go straight
     * to the ad base and return true. For a ready full-screen ad, consent is applied through the
     * sl_google_cmp adapter when required, before the show. A not-ready one is reported through
     * OnFailed and parked for one retry by setAdData.
     */
    final boolean showConfigAd2(slAdParam adParam) {
        boolean isNeedCheck = isNeedCheck(adParam);
        boolean isCheck = true;
        if (isNeedCheck) {
            isCheck = getAdBase().checkConfigAd(adParam);
        }
        //GDPR 处理
        if (isNeedCheck && isCheck) {
            if (SdkManager.getConsentManager().isConsentRequired()) {
                ConsentHelper.applyConsent(SdkManager.getInstance().findAdapter("sl_google_cmp"));
            }
        }
        if (isCheck) {
            getAdBase().showConfigAd(adParam);
            return true;
        } else {
            slDebug.LogI("sl_ad", "ShowConfigAd2()=> Ad check is false！" + adParam.mCpPlaceId);
            if (isNeedCheck) {
                getAdBase().OnFailed(adParam.mType, adParam.mCpPlaceId);
                setAdData(adParam);
            }
            return false;
        }
    }

    /**
     * Keeps a copy of a refused show as mPendingAdParam, and hands the ad a one-shot
     * slAdManagerCallback that retries it when the ad is ready, shown or closed. One show waits at
     * a time.
     */
    private void setAdData(slAdParam param) {
        // Finds the ad object by type and by the index the ad base maps this placeId to; without
        // an ad object nothing is parked.
        slAdInterface ad = getAdBase().getAdObj(param.mType, getAdBase().getPlaceIdx(param.mCpPlaceId));
        if (mPendingAdParam == null && ad != null) {
            // Deep copy by a JSON round trip, because callers such as showAd recycle their pooled
            // param as soon as the call returns.
            mPendingAdParam = com.alibaba.fastjson2.JSON.parseObject(com.alibaba.fastjson2.JSON.toJSONString(param), slAdParam.class);
            ad.setCallBack(new slAdManagerCallback(this));
        }
    }

    /**
     * Full-screen kinds: interstitial, graphic interstitial, reward video, interstitial reward
     * video, native interstitial and splash.
     */
    private boolean isNeedCheck(slAdParam adParam) {
        return adParam.mType == slAdsType.AT_Interstitial || adParam.mType == slAdsType.AT_IntGraphic
                || adParam.mType == slAdsType.AT_RewardVideo
                || adParam.mType == slAdsType.AT_Int_RewardVideo
                || adParam.mType == slAdsType.AT_Native_Int
                || adParam.mType == slAdsType.AT_Splash;
    }

    /**
     * A swap happens only when remote configs exist, the type is swappable and the placement is
     * configured with a different AdType. It then switches within the pairs bottom banner/bottom
     * native banner, top banner/top native banner and interstitial/native interstitial. Example: a
     * type 2 request whose config says 8 becomes 8, and reverts to 2 if the ad base refuses 8. The
     * param is changed in place and also returned.
     */
    slAdParam checkCanReplaceAdType(slAdParam adParam) {
        if (!mRemoteConfigAdObjectHandlers.isEmpty()) {
            if (!getCanReplaceAdType(adParam.mType)) {
                return adParam;
            }
            if (!mRemoteConfigAdObjectHandlers.containsKey(adParam.mCpPlaceId)) {
                return adParam;
            }
            slAdObject adObject = mRemoteConfigAdObjectHandlers.get(adParam.mCpPlaceId);
            if (adObject != null && (adObject.mAdConfigData.AdType != adParam.mType)) {
                int old_type = adParam.mType;
                int new_type = adObject.mAdConfigData.AdType;
                if (old_type == slAdsType.AT_Banner_Bottom && new_type == slAdsType.AT_Banner_Native) {
                    adParam.mType = new_type;
                } else if (old_type == slAdsType.AT_Banner_Native && new_type == slAdsType.AT_Banner_Bottom) {
                    adParam.mType = new_type;
                } else if (old_type == slAdsType.AT_Banner_Top && new_type == slAdsType.AT_Banner_Native_Top) {
                    adParam.mType = new_type;
                } else if (old_type == slAdsType.AT_Banner_Native_Top && new_type == slAdsType.AT_Banner_Top) {
                    adParam.mType = new_type;
                }
                //插屏
                else if (old_type == slAdsType.AT_Interstitial && new_type == slAdsType.AT_Native_Int) {
                    adParam.mType = new_type;
                } else if (old_type == slAdsType.AT_Native_Int && new_type == slAdsType.AT_Interstitial) {
                    adParam.mType = new_type;
                }
                // Keep the swapped type only if the ad base can serve it now.
                if (old_type != adParam.mType) {
                    if (!getCanShowAd(adParam)) {
                        adParam.mType = old_type;
                    }
                }
            }
        }
        return adParam;
    }

    boolean getCanReplaceAdType(int type) {
        return type == slAdsType.AT_Banner_Bottom || type == slAdsType.AT_Banner_Top || type == slAdsType.AT_Interstitial || type == slAdsType.AT_Banner_Native_Top || type == slAdsType.AT_Banner_Native || type == slAdsType.AT_Native_Int;
    }

    /**
     * White package builds always report an ad as available. Otherwise the same rules as showing
     * apply, but nothing is shown. A configured placement refused by checkAdStatus returns false,
     * and everything else defers to the ad base.
     */
    boolean onCheckConfigAd(slAdParam adParam) {
        if (AppVersionProvider.getPackageType().equals(Channel.WhitePackage.getChannelParam())) {
            return true;
        }
        adParam = checkCanReplaceAdType(adParam);
        if (null != getAdBase()) {
            if (checkAdStatus(adParam)) {
                return getAdBase().checkConfigAd(adParam);
            } else {
                if (isRemoteAd) {
                    slDebug.LogD("Ad not filling well！" + adParam.mCpPlaceId);
                    return false;
                }
                return getAdBase().checkConfigAd(adParam);
            }
        }
        return false;
    }

    /**
     * Closes without any rule check; the type may still be swapped first, so a swapped placement
     * is closed under the same type the show path would use.
     */
    void onCloseConfigAd(slAdParam adParam) {
        adParam = checkCanReplaceAdType(adParam);
        if (adParam.mType == slAdsType.Icon_AppLuck) {
            slAdSimpleBase iconAdBase = SdkManager.getInstance().findAdapter("sl_appluck");
            if (null != iconAdBase) {
                iconAdBase.closeConfigAd(adParam);
            }
        } else if (adParam.mType >= slAdsType.PicIcon && adParam.mType <= slAdsType.RewardedIcon) {
            slAdSimpleBase iconAdBase = SdkManager.getInstance().findAdapter("sl_odeeo");
            if (null != iconAdBase) {
                iconAdBase.closeConfigAd(adParam);
            }
        } else if (null != getAdBase()) {
            getAdBase().closeConfigAd(adParam);
        }
    }

    /**
     * Call after a show. Unless Total is 9999, it increments the count and persists it under
     * "Ad_"+placeId. It stamps mLastTime only for interstitial, reward, interstitial reward,
     * native interstitial and graphic interstitial types; the cooldown in checkAdStatus runs from
     * that stamp. Unknown placeIds are logged and ignored.
     */
    public void noteAdData(int adType, String placeId) {
        slAdObject adObj = mRemoteConfigAdObjectHandlers.get(placeId);
        if (adObj == null) {
            slDebug.LogW("sl_ad", "NoteAdData Ad does not exist " + placeId);
            return;
        }
        if (adObj.mAdConfigData.Total != 9999) {
            adObj.mCount++;
            Prefs.putInt("Ad_" + placeId, adObj.mCount);
        }
        if (adType == slAdsType.AT_Interstitial
                || adType == slAdsType.AT_RewardVideo
                || adType == slAdsType.AT_Int_RewardVideo
                || adType == slAdsType.AT_Native_Int
                || adType == slAdsType.AT_IntGraphic) {
            adObj.mLastTime = System.currentTimeMillis();
        }
    }

    private void putSceneMap(String placeId, slAdSceneParam param) {
        if (mSceneMap == null) {
            mSceneMap = new HashMap<>();
        }
        mSceneMap.put(placeId, param);
    }

    /**
     * Returns null for an unknown placeId, and also before setAdSceneData or putSceneMap has
     * created the map, which is logged.
     */
    public slAdSceneParam getSceneParam(String placeId) {
        if (mSceneMap != null) {
            if (mSceneMap.containsKey(placeId)) {
                return mSceneMap.get(placeId);
            }
        } else {
            slDebug.LogW("sl_ad", "GetParamIdx()=> slAdBase GetParamIdx mSceneMap or mAdSceneObject is null");
        }
        return null;
    }

    /**
     * Looks up the sl_ad adapter lazily and caches the first non-null result; while it is missing,
     * each call retries the lookup.
     */
    public slAdBase getAdBase() {
        if (mAdBase == null) {
            mAdBase = SdkManager.getInstance().findAdapter("sl_ad");
        }
        return mAdBase;
    }

    /**
     * Builds a pooled param, runs the check and recycles it, so the param never outlives the call.
     */
    public boolean checkAd(int type, String placeId) {
        slAdParam param = slAdParam.Create();
        param.mType = type;
        param.mCpPlaceId = placeId;
        boolean bVal = onCheckConfigAd(param);
        param.Recycle();
        return bVal;
    }

    /**
     * Same pooled pattern for showing; anything that must outlast the call, such as a parked
     * retry, is copied in setAdData.
     */
    public void showAd(int type, String placeId) {
        slAdParam param = slAdParam.Create();
        param.mType = type;
        param.mCpPlaceId = placeId;
        onShowConfigAd(param);
        param.Recycle();
    }

    /**
     * Variant that also passes a screen position to the ad base.
     */
    public void showAd(int type, String placeId, int posX, int posY) {
        slAdParam param = slAdParam.Create();
        param.mType = type;
        param.mCpPlaceId = placeId;
        param.mPosX = posX;
        param.mPosY = posY;
        onShowConfigAd(param);
        param.Recycle();
    }

    public boolean showConfigAd(slAdParam param) {
        return onShowConfigAd(param);
    }

    public boolean checkConfigAd(slAdParam param) {
        return onCheckConfigAd(param);
    }

    /**
     * Closes by type alone, without a placeId.
     */
    public void closeAd(int type) {
        slAdParam param = slAdParam.Create();
        param.mType = type;
        onCloseConfigAd(param);
        param.Recycle();
    }

    public void setSubSdkInit(boolean subSdkInit) {
        mSubSdkInit = subSdkInit;
    }

    // ---- full-screen ad reports, counted in the revenue config and against its event configs ----
    public void reportLoadingAdImpression(double priceMicros) {
        // Counts one rewarded show under RvShow twice over: once as a counter update and once as a
        // tracked event.
        SdkManager.getRevenueConfig().addLongAndTrack(EventKeys.RvShow, 1L, true);
        SdkManager.getRevenueConfig().trackEvent(EventKeys.RvShow, 1L, 1L, null);
    }

    public void reportFullScreenAdImpression(double priceMicros) {
        // Same pair of calls as above, for interstitial shows under IntShow.
        SdkManager.getRevenueConfig().addLongAndTrack(EventKeys.IntShow, 1L, true);
        SdkManager.getRevenueConfig().trackEvent(EventKeys.IntShow, 1L, 1L, null);
    }

    public void reportAdClosed() {
        slDebug.LogD("sl_ad", "full-screen ad closed, int shows: ", SdkManager.getRevenueConfig().getLong(EventKeys.IntShow));
    }

    /**
     * Interstitial requests log as game_ad_interstitial and every other type as game_ad_video. The
     * name goes out under both AD_NAME and "source". The bundle is recycled right after sending,
     * so it is not used after this call.
     */
    public static void adTrack(int adType, String name, String evaluator) {
        String eventName = adType == slAdsType.AT_Interstitial ? "game_ad_interstitial" : "game_ad_video";
        slBundle bundle = slBundle.create(SdkKeys.AD_EVALUATOR, evaluator);
        bundle.putString(SdkKeys.AD_NAME, name);
        bundle.putString("source", name);
        SdkManager.getEventBus().send(EventType.DataTower, "TrackNBundle", eventName, bundle);
        bundle.recycle();
    }

    /**
     * Unlisted codes, such as StarFavorSplash, fall back to their decimal text, giving "15".
     */
    public static String getAdTypeName(int adType) {
        String adName;
        switch (adType) {
            case slAdsType.AT_Banner_Top:
                adName = "bannerTop";
                break;
            case slAdsType.AT_Banner_Bottom:
                adName = "banner";
                break;
            case slAdsType.AT_Banner_Native:
                adName = "bannerNative";
                break;
            case slAdsType.AT_Banner_Native_Top:
                adName = "bannerNativeTop";
                break;
            case slAdsType.AT_Interstitial:
                adName = "int";
                break;
            case slAdsType.AT_Native_Int:
                adName = "native-int";
                break;
            case slAdsType.AT_RewardVideo:
                adName = "reward";
                break;
            case slAdsType.AT_Int_RewardVideo:
                adName = "reward-int";
                break;
            case slAdsType.AT_FullScreenVideo:
                adName = "fullScreen";
                break;
            case slAdsType.AT_Splash:
                adName = "splash";
                break;
            case slAdsType.AT_IntGraphic:
                adName = "graphic-int";
                break;
            case slAdsType.AT_Interactive:
                adName = "Interactive";
                break;
            case slAdsType.AT_Native:
                adName = "native";
                break;
            case slAdsType.CollapsibleBanner:
                adName = "collapsibleBanner";
                break;
            case slAdsType.CollapsibleBannerTop:
                adName = "collapsibleBannerTop";
                break;
            case slAdsType.PicIcon:
                adName = "pic-icon";
                break;
            case slAdsType.FolderIcon:
                adName = "folder-icon";
                break;
            case slAdsType.GifIcon:
                adName = "gif-icon";
                break;
            case slAdsType.AudioIcon:
                adName = "audio-icon";
                break;
            case slAdsType.RewardedIcon:
                adName = "rewarded-icon";
                break;
            default:
                adName = String.valueOf(adType);
                break;
        }
        return adName;
    }
}
