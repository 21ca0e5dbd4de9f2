/*
 * Bridges the app's event bus to the ThinkingData TDAnalytics SDK through one shared instance made
 * by getInstance. Init runs initTracking, which subscribes the instance to two event types. It
 * then reads the app id, debug flag and region-to-server maps from config and initialises the SDK.
 * Events from the bus arrive in onEventAction, which picks a tracking or user-property method by
 * action name, turning Bundles and slBundles into JSONObjects first. Three JSONObjects keep state
 * between calls: cached user properties, cached set-once properties, and super properties that the
 * SDK reads back on each event through the dynamic provider.
 */
package app.prinora;

import android.os.Bundle;

import adapter.BaseAdapter;
import base.ValueStore;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.sl.event.slEvent;
import com.sl.model.slModelBase;
import com.sl.util.debug.slDebug;
import com.sl.util.slBundle;

import constant.PropertyKeys;

import events.EventHandler;
import events.EventType;

import java.util.Iterator;

import model.AdModel;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkManager;

import util.AppVersionProvider;
import util.TextUtil;

/**
 * 数数科技SDK
 */
public class PrinoRaAnalytics extends BaseAdapter implements EventHandler {
    /**
     * The first call creates the instance, registers it under "sl_prinora" and enables analytics
     * settings. Later calls return the same object.
     */
    public static PrinoRaAnalytics getInstance() {
        if (instance == null) {
            instance = new PrinoRaAnalytics();
            SdkManager.getInstance().addAdapters("sl_prinora", instance);
            SdkManager.getAnalyticsSettings().setActive(true);
        }
        return instance;
    }

    /**
     * Stays empty when the config key is missing, and the SDK is still initialised with it.
     */
    private String appId = "";
    private boolean debugMode = false;
    private String deviceId = "";
    /**
     * Grows across userSetBundle calls and is re-sent whole each time.
     */
    private final JSONObject userSetProps = new JSONObject();
    private final JSONObject pendingProps = new JSONObject();
    /**
     * The dynamic super-properties provider hands this same object to the SDK, so later puts show
     * up on the next tracked event.
     */
    private final JSONObject superProps = new JSONObject();
    private static PrinoRaAnalytics instance;

    public PrinoRaAnalytics() {
        logVersionName("sl_prinora", "com.sl.prinora.BuildConfig");
    }

    /**
     * 初始化跟踪器
     */
    public static void Init() {
        PrinoRaAnalytics.getInstance().initTracking();
    }

    private JSONObject getSuperProps() {
        return superProps;
    }

    /**
     * 开始事件计时
     * @param eventName 事件名称
     */
    public void timeEvent(String eventName) {
        // Starts the SDK's timer for this event name; the trackTimerEnd branch later tracks the
        // same name.
        TDAnalytics.timeEvent(eventName);
    }


    /**
     * 添加用户属性
     * @param bundle 属性
     */
    public void userAddBundle(Bundle bundle) {
        JSONObject props = new JSONObject();
        // A null bundle sends nothing; if put throws partway through the loop, userAdd is skipped
        // and the error is only logged.
        if (null != bundle) {
            try {
                for (String key : bundle.keySet()) {
                    props.put(key, bundle.get(key));
                }
                userAdd(props);
            } catch (Exception e) {
                slDebug.LogE("sl_prinora", e);
            }
        }
    }

    /**
     * 添加用户属性
     * @param obj 属性
     */
    public void userAdd(JSONObject obj) {
        slDebug.LogD("sl_prinora", "userAdd:", slDebug.LogStr(obj));
        // The SDK's user_add adds numeric values onto the stored ones instead of replacing them.
        TDAnalytics.userAdd(obj);
    }

    /**
     * 设置已缓存的用户属性
     */
    public void userSetStored() {
        try{
            // Sends every cached key, not just the newest ones, so keys from earlier bundles are
            // set again.
            userSet(userSetProps);
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * 缓存并设置用户属性
     * @param bundle 属性
     */
    public void userSetBundle(Bundle bundle) {
        if (null != bundle) {
            try{
                for (String key : bundle.keySet()) {
                    // A repeated key overwrites the cached value. For example, {level:3} and then
                    // {coins:10} makes the second send {level:3, coins:10}.
                    userSetProps.put(key, bundle.get(key));
                }
                userSetStored();
            } catch (Exception e) {
                slDebug.LogE("sl_prinora", e);
            }
        }
    }

    /**
     * 设置用户属性
     * 若该用户属性已存在，则本次设置覆盖原有内容。否则，新增该用户属性
     * @param obj 用户属性
     */
    public void userSet(JSONObject obj) {
        try {
            slDebug.LogD("sl_prinora", slDebug.LogStr(obj));
            TDAnalytics.userSet(obj);
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * Created lazily and shared by both set-once methods, so each send also carries keys from
     * earlier calls.
     */
    JSONObject onceProps;

    public void userSetOnceModel(slModelBase model) {
        try {
            if (onceProps == null) {
                onceProps = new JSONObject();
            }
            // Models that are not AdModel leave onceProps unchanged and send nothing.
            if (model instanceof AdModel) {
                AdModel ad = (AdModel) model;
                String distribution_id = ad.distributionId.isEmpty() ? PropertyKeys.DISTRIBUTION_ID : ad.distributionId;
                onceProps.put(PropertyKeys.DISTRIBUTION_ID, distribution_id);
                userSetOnce(onceProps);
            }
        } catch (Exception e) {
            slDebug.LogE("sl_datatower", e);
        }
    }

    public void userSetOnceBundle(slBundle bundle) {
        try {
            if (onceProps == null) {
                onceProps = new JSONObject();
            }
            if (null != bundle) {
                for (String key : bundle.getBundle().keySet()) {
                    onceProps.put(key, bundle.getBundle().get(key));
                }
                userSetOnce(onceProps);
            }
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * 设置用户属性
     * 若该用户属性已存在，则本次设置被忽略。否则，新增该用户属性
     * @param obj 属性
     */
    public void userSetOnce(JSONObject obj) {
        try {
            slDebug.LogD("sl_prinora", slDebug.LogStr(obj));
            TDAnalytics.userSetOnce(obj);
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * 自定义事件跟踪
     * @param eventName 事件名称
     * @param obj 属性
     */
    @Override
    public void track(String eventName, JSONObject obj) {
        try {
            // A null obj tracks the event with no properties; trackBundle uses this for null or
            // empty bundles.
            if (null == obj) {
                slDebug.LogD("sl_prinora", "track:", eventName);
                TDAnalytics.track(eventName);
                return;
            }
            slDebug.LogD("sl_prinora", "track:", eventName, ", params:", slDebug.LogStr(obj));
            TDAnalytics.track(eventName, obj);
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    public String getDeviceId() {
        return deviceId;
    }
    /**
     * 事件响应
     */
    @Override
    public void onEventAction(slEvent evt) {
        if (evt == null) return;
        try {
            // Wrong argument types make the casts below throw ClassCastException, which the outer
            // catch logs, and that event is dropped.
            switch (evt.mEventAction) {
                // -------------- 跟踪相关 ---------------
                case "Track":
                    trackEvent(evt.getString(0));
                    break;
                case "TrackNBundle": {
                    slBundle eventProps = (slBundle) evt.getObject(1);
                    trackBundle(evt.getString(0), eventProps.getBundle());
                }
                break;
                case "TrackJson": {
                    JSONObject eventProps = (JSONObject) evt.getObject(1);
                    track(evt.getString(0), eventProps);
                    break;
                }

                // These properties are not tracked now. They become super properties, added to
                // every later event through the dynamic provider.
                case "LogActionPublicEventJson": {
                    JSONObject eventProps = (JSONObject) evt.getObject(0);
                    putSuperProperties(eventProps);
                }
                break;

                // -------------- 属性相关 ---------------
                case "UserPropertiesNBundle": {
                    slBundle userProps = (slBundle) evt.getObject(0);
                    userSetBundle(userProps.getBundle());
                    break;
                }
                case "UserPropertiesJson": {
                    JSONObject obj = (JSONObject) evt.getObject(0);
                    userSet(obj);
                    break;
                }
                case "UserPropertiesOnceNBundle": {
                    slBundle userProps = (slBundle) evt.getObject(0);
                    userSetOnceBundle(userProps);
                    break;
                }
                case "UserPropertiesOnceModelBase": {
                    slModelBase obj = (slModelBase) evt.getObject(0);
                    userSetOnceModel(obj);
                    break;
                }
                case "UserPropertiesOnceJson": {
                    JSONObject obj = (JSONObject) evt.getObject(0);
                    userSetOnce(obj);
                    break;
                }

                case "UserPropertiesAdd": {
                    slBundle props = (slBundle) evt.getObject(0);
                    userAddBundle(props.getBundle());
                    break;
                }
                case "UserPropertiesAddJson": {
                    JSONObject props = (JSONObject) evt.getObject(0);
                    userAdd(props);
                    break;
                }

                case "TrackTimerJson": {
                    // The timer action comes from the no-index getString(), and the event name
                    // from index 1. Actions other than start and end are ignored.
                    String key = evt.getString();
                    String evtId = evt.getString(1);
                    JSONObject eventProps = (JSONObject) evt.getObject(2);
                    switch (key) {
                        case "trackTimerStart":
                            timeEvent(evtId);
                            break;
                        case "trackTimerEnd":
                            trackTimerEnd(evtId, eventProps);
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    // Any other action name is tracked as a plain event named by argument 0.
                    trackEvent(evt.getString(0));
                    break;
            }
        } catch (Exception e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * 获取当前用户的distinct_Id
     */
    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }

    /**
     * 初始化
     */
    protected void initTracking() {
        try {
            SdkManager.getEventBus().subscribe(EventType.PrinoRaEvent, this);
            // The ad manager's DataTower tracks (TrackNBundle) land here too.
            SdkManager.getEventBus().subscribe(EventType.DataTower, this);
            String appIdStr = SdkManager.getConfig().getOtherString("lib_prinora_appid");
            // A missing app id is only logged; setup still goes on with an empty id.
            if (TextUtil.isEmpty(appIdStr)) slDebug.LogE("sl_prinora", "prinora app id is null");
            else this.appId = appIdStr;
            this.debugMode = AppVersionProvider.getBoolean("lib_prinora_debug");

            // Maps the SDK's local region to a cluster name.
            String countryConfig = SdkManager.getConfig().getOtherString("lib_prinora_country_config"); // 区域配置
            com.alibaba.fastjson2.JSONObject _countryConfigJson = null;
            if (!TextUtil.isEmpty(countryConfig)) {
                _countryConfigJson = com.alibaba.fastjson2.JSON.parseObject(countryConfig);
            }

            // Maps a cluster name to a server URL.
            String serviceUrls = SdkManager.getConfig().getOtherString("lib_prinora_server");
            com.alibaba.fastjson2.JSONObject _serviceUrlsJson = null;
            if (!TextUtil.isEmpty(serviceUrls)) {
                _serviceUrlsJson = com.alibaba.fastjson2.JSON.parseObject(serviceUrls);
            }
            String localRegion = TDAnalytics.getLocalRegion();
            String clusterRegion = _countryConfigJson != null ? _countryConfigJson.getString(localRegion) : null;
            // Regions missing from the country map, or a missing map, fall back to "Default". For
            // example, with {"US":"NA"} and local region US the cluster is "NA", and the server
            // map's "NA" entry becomes serviceUrl.
            if (clusterRegion == null) {
                clusterRegion = "Default";
            }

            String serviceUrl = _serviceUrlsJson != null ? _serviceUrlsJson.getString(clusterRegion) : null;

            // A null URL is only logged; the SDK is still initialised with it.
            if (serviceUrl == null) {
                slDebug.LogE("sl_prinora", "server is null");
            }
            // Both regions are saved in ValueStore under these keys.
            ValueStore.put("ta_local_region", localRegion);
            ValueStore.put("ta_cluster_region", clusterRegion);

            boolean enableLog = this.debugMode;
            TDConfig config = TDConfig.getInstance(getActivity(), this.appId, serviceUrl);
            if (enableLog) {
                config.setMode(TDConfig.ModeEnum.DEBUG);
            }
            config.setMutiprocess(true);
            TDAnalytics.init(config);

            // A value of 1 selects auto-track value 51; any other value selects 63 and also turns
            // on fragment screen tracking.
            int trackEventType = SdkManager.getConfig().getOtherStrToInt("lib_prinora_TrackEventType");
            if (trackEventType == 1) {
                TDAnalytics.enableAutoTrack(51);
            } else {
                TDAnalytics.enableAutoTrack(63);
                TDAnalytics.trackFragmentAppViewScreen();
            }
            TDAnalytics.enableLog(enableLog);
            // Read only after init, so getDeviceId returns "" until this line has run.
            this.deviceId = TDAnalytics.getDeviceId();
            this.registerDynamicSuperProperties();
        } catch (Exception ex) {
            slDebug.LogE("sl_prinora", ex);
        }
    }

    /**
     * 注册动态超类属性
     */
    public void registerDynamicSuperProperties() {
        try {

            // The SDK calls this provider when it builds an event. It returns the live superProps,
            // so it needs no re-registering after later puts.
            TDAnalytics.setDynamicSuperProperties(() -> this.getSuperProps());
        } catch (Exception ex) {
            slDebug.LogE("sl_prinora", ex);
        }
    }

    /**
     * 注册公共属性
     * @param key      属性名称
     * @param property 值
     */
    public void putSuperProperty(String key, Object property) {
        try {
            // An existing key is replaced; with org.json, a null value removes the key.
            superProps.put(key, property);
        } catch (Exception ex) {
            slDebug.LogE("sl_prinora", ex);
        }
    }

    /**
     * 批量注册公共属性
     * @param eventProps 属性
     */
    public void putSuperProperties(JSONObject eventProps) {
        try {
            // A null eventProps throws, and the exception is logged; keys copied before a failure
            // stay in superProps.
            for (Iterator it = eventProps.keys(); it.hasNext();) {
                String key = (String)it.next();

                putSuperProperty(key, eventProps.get(key));

            }
        } catch (Exception ex) {
            slDebug.LogE("sl_prinora", ex);
        }
    }

    /**
     * 事件统计
     * @param EventId 事件ID
     */
    public void trackEvent(String EventId) {
        // No catch here, so SDK exceptions reach the caller; onEventAction catches them.
        slDebug.LogD("sl_prinora", "track:", EventId);
        TDAnalytics.track(EventId);
    }

    /**
     * 带 Bundle 属性的事件统计
     * @param EventId 事件ID
     * @param bundle 属性
     */
    public void trackBundle(String EventId, Bundle bundle) {
        try {
            JSONObject prop = null;
            // An empty bundle is treated like null, so the event is tracked with no properties.
            if (bundle != null && !bundle.isEmpty()) {
                prop = new JSONObject();
                for (String key : bundle.keySet()) {
                    prop.put(key, bundle.get(key));
                }
            }
            track(EventId, prop);
        } catch (JSONException e) {
            slDebug.LogE("sl_prinora", e);
        }
    }

    /**
     * 跟踪事件结束
     *
     * @param EventId 事件ID
     * @param prop      属性
     */
    public void trackTimerEnd(String EventId, JSONObject prop) {
            // The duration is added by the SDK, which matches this tracked name with the earlier
            // timeEvent call.
            track(EventId, prop);
    }
}
