/*
 * Declares the native entry points that the game's native library implements, and routes two
 * events either to them or to the JavaScript bridge. init stores the activity and subscribes this
 * object to CocosActivity events on the SDK event bus. onEventAction acts only on
 * "SimulateBackgroundAction". When AppVersionProvider.isEnabled(ChannelFlag.CURRENT) is true, a
 * call goes to a native method on the GL thread; otherwise it goes to slJavaToJsService. Calling a
 * native method before its library is loaded throws UnsatisfiedLinkError.
 */
package com.sl.service;

import android.content.Context;

import com.sl.ad.data.slAdInfo;
import com.sl.base.slCocos2dxActivityBase;
import com.sl.event.slEvent;

import constants.ChannelFlag;

import util.AppVersionProvider;

import events.EventHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

import sdk.SdkManager;

import events.EventType;

public class slPushJniService implements EventHandler{
    /**
     * Null until init; on the native path, setSimulateBackgroundAction then drops the call without
     * logging.
     */
    private slCocos2dxActivityBase _Cocos2dxActivityBase;
     public void init(slCocos2dxActivityBase gameActivity){
        _Cocos2dxActivityBase = gameActivity;
        // Events reach onEventAction only after this subscription, so init must run before any
        // background simulation can be handled.
        SdkManager.getEventBus().subscribe(EventType.CocosActivity, this);
    }

    public static final int PUSH_DATA_URL = 1;

    public static native void enterForeground();

    public static native void sendPushData(String data);

    public static native void onVideoAdReward(int what,int count,String lblName);

    public static native void onConfigurationChanged();

    public static native void onReward(int count);

    public static native void checkOrderDetailStatus(int code, String text);

    public static native void payCancel();

    public static native void paySuccess(final String text);

    public static native void payFail();

    public static native void loginFail(int code);

    public static native void loginSuccess(int code);

    public static native void shareFail();

    public static native void shareSuccess();

    //其他游戏请求回调
    public static native void gameRequestCallback(int code);


    public static native void getGoods(final String text);

    public static native void sendSkuDetails(final String text);

    public static native void sendFacebookId(String text);

    public static native void pushDataByType(int push_data_type, String data);

    public static native void sendFbFriendsData(String text);

    public static native void setSound(boolean val1, boolean val2);

    public static native void sendWakeReward();

    public static native void pushScoreByGPSocre(int level, int val);

    public static native void sendFacebookUserData(String text);

    public static native void pushFirebaseRemoteConfig(String text);

    public static native String signData(Context context);

    public static native void httpResponseMsg(String message);

    public static native void updateNavicat(String key, int val);

    public static native int getUMengVersion();

    public static native String getPropertyByKey(String key);

    public static native void initServiceEnd();

    public static native void appActivityOnCreate();

    public static native void requestPermissionsResult(int val);

    public static native void resumeSound();

    public static native void setTest(int val);

    public static native void playAds(int cycleAdType);

    public static native int getSwitchById(int id);

    public static native void SimulateBackgroundAction(int status);


    public static native void OnAdStatusListen(int result, int lbl, String jsonData);
    /**
     * The three fields are read on the calling thread and passed as status, type, placeId,
     * matching the native parameters what, count, lblName. On the native path, a null activity
     * drops the reward silently.
     */
    public static void OnVideoAdRewardTest(Cocos2dxActivity activity, slAdInfo adInfo) {
        if(AppVersionProvider.isEnabled(ChannelFlag.CURRENT)) {
            if (activity != null) {
                final int type = adInfo.mType;
                final String placeId = adInfo.mPlaceId;
                final int status = adInfo.mStatus;
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The catch covers Exception only; an UnsatisfiedLinkError is an Error
                            // and is not caught here.
                            slPushJniService.onVideoAdReward(status, type, placeId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }else{
            slJavaToJsService.getInstance().OnVideoAdReward(adInfo);
        }
    }

    public static native void playVideoEnd();

    public static native void downloadFinished(int val);

    /**
     * On the native path, pauseStatus must be a decimal integer string: "1" passes 1, while other
     * text makes parseInt throw on the GL thread. The JS path forwards the text unchanged.
     */
    protected void setSimulateBackgroundAction(final String pauseStatus){
        if(AppVersionProvider.isEnabled(ChannelFlag.CURRENT)) {
            Cocos2dxActivity appActivity = _Cocos2dxActivityBase;
            if (appActivity != null) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        SimulateBackgroundAction(Integer.parseInt(pauseStatus));
                    }
                });
            }
        }else{
            slJavaToJsService.getInstance().simulateBackgroundAction(pauseStatus);
        }
    }

    @Override
    public void onEventAction(slEvent Event) {
        // A null event is ignored, and getString() carries the pause status as text.
        if (Event != null) {
            switch (Event.mEventAction) {
                case "SimulateBackgroundAction":
                    setSimulateBackgroundAction(Event.getString());
                    break;
                default:
                    break;
            }
        }
    }
}
