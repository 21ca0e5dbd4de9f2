/*
 * Turns Java-side events such as store details, payment results, ad status and lifecycle changes
 * into JavaScript call strings, which run through Cocos2dxJavascriptJavaBridge.evalString on the
 * Cocos GL thread. Init must be called with the activity first; until then every dispatch logs an
 * error and drops the call. Most methods target PlatformMgr functions through the two-argument
 * JniJavaToJs, which escapes and quotes a single string argument. JniJavaToJsWithArgs instead
 * inserts its argument as raw JavaScript.
 */
package com.sl.service;

import com.sl.ad.data.slAdInfo;
import com.sl.util.debug.slDebug;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class slJavaToJsService {
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static slJavaToJsService instance;

    /**
     * Stays null until Init; each dispatch method checks it before posting work to the GL thread.
     */
    private Cocos2dxActivity appActivity = null;

    public void Init(final Cocos2dxActivity appActivity){
        this.appActivity = appActivity;
    }

    public void SendSkuDetails(final String skuDetails){
        JniJavaToJs("OnSkuDetails", skuDetails);
    }

    public void SendSkuSubsDetails(final String skuSubsDetails){
        JniJavaToJs("OnSkuSubsDetails", skuSubsDetails);
    }

    /**
     * Sends an empty argument to OnPayCallBack, the same JS function that OnPayResult calls with
     * its '#'-joined fields.
     */
    public void OnPayFail(){
        JniJavaToJs("OnPayCallBack", "");
    }

    public void OnPayResult(String orderId, String productId, int code, String message){
        // For example, orderId "A1", productId "gem", code 0 and message "ok" give "A1#gem#0#ok";
        // a null field is formatted as "null".
        final String param = String.format("%s#%s#%d#%s", orderId, productId, code, message);
        JniJavaToJs("OnPayCallBack", param);
    }

    public void onPause(){
        JniJavaToJs("onPause", "");
    }

    public void onResume(){
        JniJavaToJs("onResume", "");
    }

    public void OnPaySubInfo(final String subInfo){
        JniJavaToJs("OnPaySubInfo", subInfo);
    }

    public void enterForeground(){
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // JniJavaToJs posts to the GL thread itself, so the outer runnable adds one
                    // more hop through the GL queue before the call is evaluated.
                    JniJavaToJs("NFPlatformMgr","EnterForeground", "");
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("enterForeground this.appActivity is null"));
        }
    }

    @Deprecated
    public void OnVideoAdReward(final int what, final int count, String adId, String lblId, String lblName, String jsonData){
        // Builds the same six '#'-separated fields as AdStatusListen; for example, 1, 2, "ad",
        // "l", "n", "{}" becomes "1#2#ad#l#n#{}".
        final String param = String.format("%d#%d#%s#%s#%s#%s", what, count, adId, lblId, lblName, jsonData);
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward",param);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("OnVideoAdReward this.appActivity is null"));
        }

    }

    public void OnVideoAdReward(slAdInfo adInfo) {
        // toJSString runs on the calling thread, and only the evaluation is deferred; a null
        // adInfo throws here, before the activity check.
        final String param = adInfo.toJSString();
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward",param);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("OnVideoAdReward this.appActivity is null"));
        }

    }

    public void AdStatusListen(final int adStatus, final int Status, String adId, String lblId, String lblName, String jsonData){
        final String param = String.format("%d#%d#%s#%s#%s#%s", adStatus, Status, adId, lblId, lblName, jsonData);
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("AdStatusListen", param);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("AdStatusListen this.appActivity is null"));
        }
    }

    public void AdStatusListen(slAdInfo adInfo) {
        final String param = adInfo.toJSString();
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("AdStatusListen", param);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("OnVideoAdReward old this.appActivity is null"));
        }

    }

    public void simulateBackgroundAction(final String status) {
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("NFPlatformMgr", "SimulateBackgroundAction", status);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("SimulateBackgroundAction this.appActivity is null"));
        }
    }

    /**
     * 参数不加引号，直接作为JS表达式传入
     */
    public void JniJavaToJsWithArgs(final String name,final String jsonDic){
        slDebug.LogD("slJavaToJsService","JniJavaToJsWithArgs");
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // For example, name "onLogin" with jsonDic "{a:1}" gives
                    // PlatformMgr.onLogin({a:1}); — nothing is escaped, so jsonDic must already be
                    // valid JS.
                    final String param = String.format("PlatformMgr.%s(%s);",name,jsonDic);
                    slDebug.LogD("slJavaToJsService", param);
                    Cocos2dxJavascriptJavaBridge.evalString(param);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("JniJavaToJs this.appActivity is null"));
        }
    }
    /**
     * Escapes param and wraps it in double quotes, so any text reaches the JS function as one
     * string literal; for example, "onResume" with "" gives PlatformMgr.onResume("");.
     */
    public void JniJavaToJs(final String funcName,final String param){
        slDebug.LogD("slJavaToJsService","JniJavaToJs");
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    final String command = String.format("PlatformMgr.%s(\"%s\");",funcName,escapeJsString(param));
                    slDebug.LogD("slJavaToJsService", command);
                    Cocos2dxJavascriptJavaBridge.evalString(command);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("JniJavaToJs this.appActivity is null"));
        }
    }

    /**
     * Same as the two-argument form, but the target object is named explicitly, for example
     * NFPlatformMgr.EnterForeground("");.
     */
    public void JniJavaToJs(final String name, final String func,final String param){
        slDebug.LogD("slJavaToJsService","JniJavaToJs");
        if (this.appActivity != null) {
            this.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    final String command = String.format("%s.%s(\"%s\");",name,func,escapeJsString(param));
                    slDebug.LogD("slJavaToJsService", command);
                    Cocos2dxJavascriptJavaBridge.evalString(command);
                }
            });
        } else {
            slDebug.LogE("sl_common", new Exception("JniJavaToJs 2 this.appActivity is null"));
        }
    }

    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text "null", so a null param reaches JS as the string
        // "null".
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    public static slJavaToJsService getInstance() {
        if (instance == null)
        { instance = new slJavaToJsService(); }
        return instance;
    }
}
