/*
 * Keeps a map of ad objects keyed "type_index", builds them by reflection from the JSON config,
 * and routes their Init, Load, Status, CheckStatus and CloseTip steps through delayed dispatcher
 * messages whose what value encodes the action and ad type. Scene requests that arrive before the
 * objects exist are stored in mFirstShowScene, and initNewObjEnd replays them once. Lookups can
 * fall back to a substitute ad type when the asked-for ad is missing. Lifecycle calls are passed
 * on to every ad in the map, and revenue events go to the "sl_singular" adapter and the event bus.
 */
package com.sl.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sl.ad.data.slAdInfo;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.data.slAdRevenueData;
import com.sl.ad.data.slAdSceneParam;
import com.sl.ad.slAdListener;
import com.sl.ad.slAdsStatus;
import com.sl.ad.slAdsType;
import com.sl.util.debug.slDebug;

import analytics.events.EventKeys;
import analytics.events.CallStatus;

import sdk.SdkManager;

import util.AppVersionProvider;
import util.BundlePool;

import events.EventType;

import track.TrackAdapter;

import java.util.HashMap;
import java.util.Map;

/*
*广告处理基类
*/
public class slAdBase extends slAdSimpleBase {
    //---------变量----------
    //广告对象MAP
    protected Map<String, slAdInterface> mAdMap;
    //广告对象是否已全部创建完成（完成前要显示的场景先记录到mFirstShowScene）
    private boolean isNewObjEnd = false;

    //创建完成前需要显示的广告Key与场景
    protected Map<String,String> mFirstShowScene ;

	//对外广告函数回调接口
    protected slAdListener mListener;
    //是否输出调试信息
    protected boolean mIsDebug = false;
    //输出的排除标签
    protected String mTagName = "sl_ad";
    //是否是低端机
    protected boolean mIsLowEndDevice = false;
    //是否是亚马逊
    protected boolean mIsAmazon = false;

    //-------函数------------------
	//初始化广告基础数据
	@Override
    protected void init() {
        // The isInit guard makes repeated calls harmless, so the maps are created only once and
        // later calls never wipe the ads already stored in them.
        if(isInit)
            return;

        isInit=true;

        // Must run before creatorAd, initSubSdk or any lifecycle callback, since those read mAdMap
        // without checking it for null.
        mAdMap = new HashMap<String, slAdInterface>();

        mFirstShowScene = new HashMap<>();
    }

    //检查是否处理第一个广告(这个时候mAdMap增加完毕，防止下面的广告对象在往后执行的时候还没生成mAdMap导致无法获取广告对象发生空指针错误)
    private boolean checkFirstAdInterface(String key)
    {
        // Null once initNewObjEnd has run, so from then on this check always fails.
        if(mFirstShowScene == null)
            return false;

         slAdInterface ad =   getAdObj(key);
         if(ad != null) {
             // A scene is replayed only for an ad that exists, is still in Ad_None status and has
             // a scene recorded under its key; any other case returns false so the caller can try
             // another key.
             if(ad.mAdStatus == slAdsStatus.Ad_None) {
                 if(mFirstShowScene.containsKey(key)) {
                     ad.showAd(mFirstShowScene.get(key));//显示第一个Banner广告
                     return true;
                 }
             }
         }
         return false;
    }

    //播放失败时通知回调
    public void OnFailed(int mType, String mPlaceId)
    {
        // The adapter registered as "sl_ad" is checked for a listener, while the failure info is
        // sent to this instance's listener; the info object is recycled right after the callback
        // returns.
        slAdBase base = SdkManager.getInstance().findAdapter("sl_ad");
        if(base != null && base.getListener() != null)
        {
            slAdInfo info = slAdInfo.Create();
            info.mType = mType;
            info.mStatus = CallStatus.CALL_FAILED.getValue();
            info.mPlaceId = mPlaceId;
            getListener().onVideoAdReward(info);
            slAdInfo.Recycle(info);
        }
    }

    //系统全部初始化完毕，检查一些东西
    protected void initNewObjEnd()
    {
        // The flag is set first so that addFirstShowScene stops recording anything from this point
        // on.
        isNewObjEnd= true;

        // Key "8_1" is tried first, and "2_1" is replayed only when nothing was shown for "8_1",
        // so at most one of the two recorded scenes is played.
        if(!checkFirstAdInterface("8_1")) //判断是否有Banner_Native_1
        {
            checkFirstAdInterface("2_1"); //判断Banner_1
        }

        // Dropping the map frees the recorded scenes and makes later checkFirstAdInterface calls
        // return false at once.
        if(mFirstShowScene != null)
        {
            mFirstShowScene.clear();
            mFirstShowScene = null;
        }
    }

    protected void addFirstShowScene(String key, String scene)
    {
        // Only the first scene asked for each key is kept; later requests for the same key before
        // creation ends are ignored.
        if(!isNewObjEnd && mFirstShowScene != null)
        {
            if(!mFirstShowScene.containsKey(key)) {
                slDebug.LogD(mTagName, "AddFirstShowScene()=> ",key, scene);
                mFirstShowScene.put(key, scene);
            }
        }
    }


    public void changeScene(slAdInterface objAd)
    {
        // Only applies to a native banner that has not loaded; in every other case nothing
        // happens.
        if(objAd != null && objAd.mType == slAdsType.AT_Banner_Native && !objAd.mIsLoaded )
        {
            //Banner_Native 未加载时改用底部 Banner
            slAdInterface objAdBottom = getAdObj(slAdsType.AT_Banner_Bottom, 1);
            if(objAdBottom != null && objAdBottom.mIsLoaded) {
                // The native banner is marked closed before the bottom banner index 1 takes over
                // its place id, so both are not treated as showing.
                objAd.mAdStatus = slAdsStatus.Ad_Close;

                slDebug.LogW(mTagName, "ChangeScene()=> Banner_Native change Banner_Bottom");

                //显示对应的广告
                objAdBottom.showAd(objAd.mPlaceId);
            }
        }
    }
    // --------接口函数--------------------

    //初始化广告场景数据
    @Override
    protected void initActivity(){
        // init comes first so the ad map exists before the manager's scene data is set up.
        init();

        SdkManager.getAdManager().setAdSceneData();

        if(slDebug.IsDebug())
        {
            // Only in debug builds is the application ID read from the manifest meta-data and
            // logged.
            slDebug.LogD(mTagName, "Init()=> admob id:", AppVersionProvider.getMetaData("com.google.android.gms.ads.APPLICATION_ID"));
        }
    }

    //初始化广告参数
    protected void init(final Activity activity, final boolean sucess){

    }


    //说明用一个场景，加载多个广告
    public <T extends slAdInterface> void creatorAd(String valueScene, Class<T> mClass,int mType, final slAdBase mBase)
    {
        // Passing an empty second scene turns off the paired-parameter lookup in the overload
        // below.
        creatorAd(valueScene,"", mClass, mType, mBase);
    }

    public <T extends slAdInterface> void creatorAd(String valueScene, String valueScene2,  Class<T> mClass, int mType,
                                                    final slAdBase mBase)
    {
        try{
            if(mParaObject != null){
                // Each named scene in the config holds a "Values" array; one ad object is built
                // for each entry, so three entries give three ads of the same type.
                JSONObject paraObjectId = mParaObject.getJSONObject(valueScene);
                JSONObject paraObjectId2 = null;
                JSONArray paraArray2 = null;
                if(!valueScene2.isEmpty())
                {
                    // The second scene is optional; its array is paired with the first by
                    // position.
                    paraObjectId2 = mParaObject.getJSONObject(valueScene2);
                    if(paraObjectId2 != null)
                        paraArray2 = paraObjectId2.getJSONArray(EventKeys.Values);
                }

                if(paraObjectId != null){
                    //场景ID
                    JSONArray paraArray = paraObjectId.getJSONArray(EventKeys.Values);
                    for (int i = 0; i< paraArray.size(); ++i){
                        slAdParamUnit mAdParam = paraArray.getObject(i, slAdParamUnit.class);
                        // The ad class must have a public constructor taking (Activity,
                        // slAdParamUnit, int); otherwise reflection throws and the catch below
                        // only logs it.
                        slAdInterface mAd = mClass.getConstructor(Activity.class, slAdParamUnit.class,int.class)
                                .newInstance(getActivity(), mAdParam, mType);
                        // Indexes start at 1, so for mType 2 and three entries the keys are "2_1",
                        // "2_2" and "2_3", matching getAdKey.
                        mAd.SetIdx(i + 1);
                        //是否自动初始化
                        mAd.AutoInit = paraObjectId.getInteger(EventKeys.AutoInt);

                        //设置加载时机
                        if(paraObjectId.getInteger(EventKeys.LoadingTiming) != null)
                            mAd.mLoadingTiming= paraObjectId.getInteger(EventKeys.LoadingTiming);

                        //设置广告Base
                        mAd.setAdBase(mBase);
                        String key = getAdKey(mType, mAd.mIdx);
                        mAd.SetMapKey(key);
                        // An ad already stored under the same key is replaced by the new one.
                        mAdMap.put(key, mAd);

                        // If the second array is shorter, the later ads simply get no mParamAd2.
                        if(paraObjectId2 != null && paraArray2 != null && i < paraArray2.size())
                        {
                            mAd.mParamAd2 = paraArray2.getObject(i, slAdParamUnit.class);
                        }
                        slDebug.LogD(mTagName, "CreatorAd()=> ", slDebug.LogAdType(mAd.mType), ": value:", mAdParam.Value, ": otherValue:", mAdParam.OtherValue);
                    }
                }
                else{
                    slDebug.LogW(mTagName, "CreatorAd()=> ", slDebug.LogAdType(mType), " is not creator, param id is null");
                }
            }
            else{
                slDebug.LogE(mTagName, new Exception("CreatorAd  mParaObject id is null"));
            }
        } catch(Exception e){
            // A failure partway through leaves the ads already built in the map and skips the
            // rest.
            slDebug.LogE(mTagName, e);
        }
    }

    //初始化广告
    protected void initAd(Activity activity)
    {
    }

    //初始化应用参数
    protected void initMain(){
        //根据广告标识，设置自己的参数

    }

    //初始化子SDK
    protected void initSubSdk()
    {
        slDebug.LogD(mTagName, "InitSubSdK()=> Start the initial scene SDK.");
        //循环开启需要初始化的广告
        for (Map.Entry<String, slAdInterface> entry : mAdMap.entrySet()) {
            String key = entry.getKey();
            slAdInterface value = entry.getValue();

            // An ad with a pending load param and AutoInit 0 is initialised once and its pending
            // param is removed; an ad with AutoInit 1 is always initialised; any other ad waits
            // for an explicit Init message.
            if(SdkManager.getAdManager().getLoadAdParam(key) != null && value.AutoInit == 0) {
                // Delay is in seconds, so a Delay of 3 schedules the Init message after 3000 ms.
                sendMessageDelayed(key, "Init", value.mType, (long) value.mParamAd.Delay * 1000L);
                SdkManager.getAdManager().deleLoadAdParam(key);
            }
            else if (value.AutoInit == 1) {
                sendMessageDelayed(key, "Init", value.mType, (long) value.mParamAd.Delay * 1000L);
            }
        }

        // Set after the loop, i.e. once every Init message has been queued, not after the ads have
        // finished initialising.
        SdkManager.getInitMgr().setSubSdkInit(true);
    }

    //处理特定消息
    @Override
    public void myHandleMessage(Message msg){
		Bundle msgData =  msg.getData();
		
		if(msgData != null){
            // Message 8003 carries no ad key and only runs initMain; every other message is routed
            // to an ad by its ActionKey and ActionName.
            if(msg.what == 8003) {
                initMain();
            }
            else {
                String mActionName = msgData.getString(EventKeys.ActionName);

                slAdInterface ad = getAdObj(msgData.getString(EventKeys.ActionKey));
                if (ad != null && mActionName != null) {
                    switch (mActionName) {
                        case "Init":
                            ad.initAd();
                            break;
                        case "Load":
                            // A Load that arrives before the ad has been initialised is logged as
                            // an error and dropped, not queued again.
                            if(ad.mIsInit)
                                ad.loadAd();
                            else
                                slDebug.LogE("sl_ad", new Exception(ad.mMapKey + " Not initialized yet"));
                            break;
                        case "CloseTip":
                            ad.OnAdShowFailed();
                            break;
                        case "Status":
                            ad.setAdStatus(slAdsStatus.Ad_None);
                            break;
                        case "CheckStatus":
                            ad.CheckStatus();
                            break;
                    }
                }
            }

		    // The Bundle goes back to the pool after handling, so nothing may keep it past this
		    // call.
		    BundlePool.recycle(msgData);
		}
	}

    //send延迟信息
    public void sendMessageDelayed(final int cmd, long delay) {
        // Sends a bare command code with no Bundle; myHandleMessage sees such a message only if
        // its data is not null.
        SdkManager.getDispatcher().sendEmptyMessageDelayed(cmd, delay);
    }

    //send延迟信息
    public void sendMessageDelayed(final Bundle msgData, int type, long delay) {
        if(msgData != null){
            Message myMessage = Message.obtain();
            String mActionName = msgData.getString(EventKeys.ActionName);
            if(mActionName != null) {
                //事件标识，防止重复事件
                myMessage.what = getWhatValue(mActionName) + type;
                myMessage.setData(msgData);
                SdkManager.getDispatcher().sendMessageDelayed(myMessage, delay);
            }
            else
                slDebug.LogE("sl_ad", new Exception("SendMessageDelayed actionName is null"));
        }
    }

    //send延迟信息
    public void sendMessageDelayed(final String key, String actionName, int type, long delay) {
        // Taken from the pool and returned in myHandleMessage after handling, so each Bundle is
        // used for one message only.
        Bundle cmd = BundlePool.obtain();
        cmd.putString(EventKeys.ActionKey, key);
        cmd.putString(EventKeys.ActionName, actionName);
        cmd.putInt("Type", type);

        sendMessageDelayed(cmd, type, delay);
    }

    //取消延迟消息
    public void removeMessages(String actionName, int type)
    {
        // Uses the same formula as sendMessageDelayed, so it removes every pending message for
        // this action and type, whatever the ad index.
        int what = getWhatValue(actionName) + type;
        SdkManager.getDispatcher().removeMessages(what);
    }

    //按事件进行设置消息值
    protected int getWhatValue(String actionName)
    {
        // Unknown action names fall back to 190000; each known action uses its own block of 1000
        // so the ad type can be added to it.
        int result = 190000;
        switch (actionName) {
            case "Init":
                result=191000;
                break;
            case "Load":
                result=192000;
                break;
            case "Status":
                result=193000;
                break;
            case "CheckStatus":
                result = 194000;
                break;
            case "CloseTip":
                result = 195000;
                break;
        }

        return result;
    }

    //广告按钮存不存在
    public slAdInterface getAdObj(int type, int idx)
    {
        // Fallback is on by default for the public lookup.
        return getAdObj(type, idx, true);
    }

    //获取对应的广告对象
    protected slAdInterface getAdObj(String key)
    {
        slAdInterface ad = null;
        // Returns null when the map is not created yet or the key is missing.
        if(mAdMap != null && mAdMap.containsKey(key)) {
            ad =  mAdMap.get(key);
        }

        return ad;
    }

    protected slAdInterface getAdObj(int type, int idx,String scene)
    {
        String key = getAdKey(type, idx);
        slAdInterface ad = getAdObj(key);
        if(ad == null) {
            // A missing ad is recorded as a first-show scene, which only takes effect before
            // initNewObjEnd has run.
            addFirstShowScene(key, scene);
        }

        //找不到时改用对应的备用广告
        if(ad == null) {
            // The fallback call also passes the scene, so the substitute key index 1 is recorded
            // as well when it is missing too.
            if(type == slAdsType.AT_Banner_Native)
                ad = getAdObj(slAdsType.AT_Banner_Bottom, 1, scene);
            else if(type == slAdsType.AT_IntGraphic)
                ad = getAdObj(slAdsType.AT_Interstitial, 1, scene);
        }

        return ad;
    }

    //获取对应的广告对象
    protected slAdInterface getAdObj(int type, int idx, boolean isRevise)
    {
        String key = getAdKey(type, idx);
        slAdInterface ad = getAdObj(key);
        // With isRevise false, a missing ad just returns null; with it true, the collapsible,
        // native and graphic interstitial types each try one substitute at index 1.
        if(ad == null && isRevise)
        {
           if(type == slAdsType.CollapsibleBanner)
           {
               slDebug.LogD(mTagName, "GetAdObj()=>", slDebug.LogAdType(type), " to Banner_Bottom");
               ad = getAdObj(slAdsType.AT_Banner_Bottom, 1);
           }
           else if(type == slAdsType.CollapsibleBannerTop)
           {
               // Collapsible top banners fall back to the top banner at index 1, even though the
               // log text says Banner_Bottom.
               slDebug.LogD(mTagName, "GetAdObj()=>", slDebug.LogAdType(type), " to Banner_Bottom");
               ad = getAdObj(slAdsType.AT_Banner_Top, 1);
           }
           else if(type == slAdsType.AT_Banner_Native)
           {
               slDebug.LogD(mTagName, "GetAdObj()=>", slDebug.LogAdType(type), " to Banner_Bottom");
               ad = getAdObj(slAdsType.AT_Banner_Bottom, 1);
           }
           else if(type == slAdsType.AT_IntGraphic)
           {
               slDebug.LogD(mTagName, "GetAdObj()=>", slDebug.LogAdType(type), " to Interstitial");
               ad = getAdObj(slAdsType.AT_Interstitial, 1);
           }
        }
        return ad;
    }

    /**
     * Keys have the form type_index, e.g. type 2 index 1 gives "2_1"; the key must be built the
     * same way wherever ads are stored or looked up.
     */
    protected String getAdKey(int type, int idx){
        //生成Key
        return type + "_" + idx;
    }

    //是否显示广告
    public boolean isShowAds(){
        // Returns false here; a subclass may override it.
        return false;
    }

    //检查是否是插页广告
    public boolean isInterstitial(){
    	return false;
    }

    // --------------活动周期------------------------------
    @Override
    public void onPause()
    {
        // The lifecycle loops read mAdMap directly, so init must have run before the activity
        // reaches these callbacks.
        for (Map.Entry<String, slAdInterface> entry : mAdMap.entrySet()) {
            slAdInterface value = entry.getValue();

            if(value != null)
                value.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        for (Map.Entry<String, slAdInterface> entry : mAdMap.entrySet()) {
            slAdInterface value = entry.getValue();

            if(value != null)
                value.onDestroy();
        }

        // Cleared only after every ad has had onDestroy, and before the parent class is torn down.
        mAdMap.clear();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        for (Map.Entry<String, slAdInterface> entry : mAdMap.entrySet()) {
            slAdInterface value = entry.getValue();

            if(value != null)
                value.onResume();
        }
    }

    // 转为后台的处理，需要对子类进行设计 override
    @Override
    public void onStop() {
        for (Map.Entry<String, slAdInterface> entry : mAdMap.entrySet()) {
            slAdInterface value = entry.getValue();

            if(value != null)
                value.onStop();
        }
    }

    // 返到前台的处理，需要对子类进行设计 override
    public void enterForeground() {
    }

    // --------------set/get动作-------------------------------
    public void setListener(slAdListener callback) {
        mListener = callback;
    }

    public Map<String, slAdInterface> getAdMap(){
        return mAdMap;
    }

    public slAdListener getListener(){
    	return mListener;
    }

    public String getTagName(){
        return mTagName;
    }

    //-----------获取配置信息 ------------------------------
    //是否是低端机
    public boolean getIsLowEndDevice(){
        return mIsLowEndDevice;
    }

    // 是否是亚马逊市场
    public boolean isAmazon(){
        return mIsAmazon;
    }

    // 是否显示广告调试界面 override
    public void showAdInspector() {
    }

    // 获取AppId
    protected String getAppId() {
        // Reads mParaObject with no null check, so setParaObject must have found a config section
        // first.
        return mParaObject.getString("lib_app_id");
    }

    //获取AppKey
    protected String getAppKey() {
        return mParaObject.getString("lib_app_key_id");
    }

    //获取AppLovin SDK Key
    protected String getApplovinSdkKeyHere() {
        String key = "";
        // Returns an empty string when no config section is loaded.
        if(mParaObject != null)
            key =  mParaObject.getString("lib_applovin_sdk_key_here");

        return key;
    }

    protected void setParaObject(String subName)
    {
        // When the whole config is missing, mParaObject keeps its previous value and only an error
        // is logged.
        if(SdkManager.getConfig().getConfig() != null)
            mParaObject = SdkManager.getConfig().getConfig().getJSONObject(subName);
        else
            slDebug.LogE(mTagName, "Init()=> para object is null");

        if(mParaObject == null) {
            slDebug.LogE(mTagName, new Exception("set para object in null"));
        }
    }

    public int getPlaceIdx(String scene)
    {
        int placeIdx = 1;
        // A null or unknown scene falls back to index 1; only a scene with config data returns its
        // Idx.
        if(null == scene)
        {
            return placeIdx;
        }
        slAdSceneParam scenePlaceIdParam = SdkManager.getAdManager().getSceneParam(scene);
        if(null == scenePlaceIdParam)
        {
            slDebug.LogW(mTagName, "GetPlaceIdx()=> slAdBase GetPlaceIdx scene id ", scene, " is null , return default 1");
        }
        else
        {
            placeIdx = scenePlaceIdParam.Idx;
        }

        return placeIdx;
    }

    public String getPlaceScene(String scene)
    {
        String sceneId = "";

        // An unknown scene gives an empty string, logged as an error.
        slAdSceneParam scenePlaceId = SdkManager.getAdManager().getSceneParam(scene);
        if(null == scenePlaceId)
        {
            slDebug.LogE(mTagName, "GetPlaceScene()=> scene id "+scene+" is null");
        } else {
            sceneId = scenePlaceId.Value;
        }

        return sceneId;
    }

    /**
     * 跟踪广告的收益事件并将其上报给 sl_singular 模块和 OppoTrackMgr。
     *
     * @param adPlatform 广告平台。
     * @param adType 要跟踪的广告类型。
     * @param currency 货币。
     * @param currency_micro 微单位货币。
     * @param revenue 广告收入。
     * @param revenue_micro 微单位广告收入。
     * @param adUnitId 要跟踪的广告单元 ID。
     * @param networkName 广告网络名称。
     * @param mAdPlaceId 广告位 ID。
    */
    protected void trackAdRevenue(String adPlatform, int adType, String currency, String currency_micro,
                                  double revenue, long revenue_micro, String adUnitId, String networkName, String mAdPlaceId) {
        slAdRevenueData eventData = slAdRevenueData.Create();
        eventData.eventType = "AdRevenue";
        eventData.adPlatform = adPlatform;
        eventData.currency = currency;
        eventData.currency_micro = currency_micro;
        eventData.revenue = revenue;
        eventData.revenue_micro = revenue_micro;
        eventData.adUnitId = adUnitId;
        // Banner, interstitial, rewarded, native and splash types map to a format name; any other
        // type leaves adFormat unset.
        if(adType == slAdsType.AT_Banner_Bottom || adType == slAdsType.AT_Banner_Top) {
            eventData.adFormat = "Banner";
        } else if(adType == slAdsType.AT_Interstitial) {
            eventData.adFormat = "Interstitial";
        }
        else if(adType == slAdsType.AT_RewardVideo) {
            eventData.adFormat = "Rewarded";
        }
        else if(adType == slAdsType.AT_Banner_Native || adType == slAdsType.AT_Native) {
            eventData.adFormat = "Native";
        }
        else if(adType == slAdsType.AT_Splash) {
            eventData.adFormat = "App Open";
        }
        // The debug log runs before the place id and network name are filled in, so it does not
        // show those two fields.
        slDebug.LogD(mTagName, "trackAdRevenue = ", slDebug.LogStr(eventData));
        eventData.mAdPlaceId = mAdPlaceId;
        eventData.networkName = networkName;
        // The Singular adapter is optional and skipped when it is not registered, while the event
        // bus send always happens.
        TrackAdapter mSingularTrack = SdkManager.getInstance().findAdapter("sl_singular");
        if(mSingularTrack != null) {
            mSingularTrack.trackAdRevenue(eventData);
        }

        SdkManager.getEventBus().send(EventType.OppoTrackMgr, "AdRevenue",eventData);
        // The event data is recycled only after both sends have returned.
        eventData.Recycle();
    }
}
