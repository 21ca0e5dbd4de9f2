// Stand-in for the ThinkingData Android SDK (not served here): nothing is sent to a server.
// Each event is logged via android.util.Log (tag "TDAnalytics") with the dynamic super
// properties merged under its own properties; user properties are kept in memory. Calls before
// init(TDConfig) are dropped, as the SDK drops them without an instance.
package cn.thinkingdata.analytics;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TDAnalytics {

    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static final String TAG = "TDAnalytics";
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final String DISTINCT_ID = UUID.randomUUID().toString();

    private static TDConfig config;
    private static TDDynamicSuperPropertiesHandler dynamicSuperProperties;
    private static final Map<String, Long> timers = new HashMap<>();
    private static final JSONObject userProperties = new JSONObject();
    private static String lastEventName;
    private static JSONObject lastEventProperties;

    public static synchronized void init(TDConfig tdConfig) {
        config = tdConfig;
        Log.i(TAG, "init appId=" + tdConfig.appId + " server=" + tdConfig.serverUrl
                + " mode=" + tdConfig.mode + " multiprocess=" + tdConfig.multiprocess);
    }

    public static void enableAutoTrack(int types) {
        Log.i(TAG, "enableAutoTrack " + types);
    }

    public static void trackFragmentAppViewScreen() {
        Log.i(TAG, "trackFragmentAppViewScreen");
    }

    public static void enableLog(boolean enable) {
        Log.i(TAG, "enableLog " + enable);
    }

    public static synchronized void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicSuperProperties = handler;
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static String getDistinctId() {
        return DISTINCT_ID;
    }

    public static String getLocalRegion() {
        return Locale.getDefault().getCountry();
    }

    /** The next track of this event adds "#duration" in seconds. */
    public static synchronized void timeEvent(String eventName) {
        if (initialized("timeEvent")) timers.put(eventName, SystemClock.elapsedRealtime());
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        if (!initialized("track " + eventName)) return;
        JSONObject merged = new JSONObject();
        if (dynamicSuperProperties != null) putAll(merged, dynamicSuperProperties.getDynamicSuperProperties());
        putAll(merged, properties);
        Long start = timers.remove(eventName);
        if (start != null) put(merged, "#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        lastEventName = eventName;
        lastEventProperties = merged;
        Log.i(TAG, "track " + eventName + " " + merged);
    }

    /** Overwrites. */
    public static synchronized void userSet(JSONObject properties) {
        if (!initialized("userSet")) return;
        putAll(userProperties, properties);
        Log.i(TAG, "userSet " + properties);
    }

    /** Sets only keys not yet set. */
    public static synchronized void userSetOnce(JSONObject properties) {
        if (!initialized("userSetOnce") || properties == null) return;
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProperties.has(key)) put(userProperties, key, properties.opt(key));
        }
        Log.i(TAG, "userSetOnce " + properties);
    }

    /** Adds numbers to the stored ones; other values are ignored. */
    public static synchronized void userAdd(JSONObject properties) {
        if (!initialized("userAdd") || properties == null) return;
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = properties.opt(key);
            if (value instanceof Number) {
                put(userProperties, key, userProperties.optDouble(key, 0) + ((Number) value).doubleValue());
            } else {
                Log.w(TAG, "userAdd: not a number, ignored: " + key + "=" + value);
            }
        }
        Log.i(TAG, "userAdd " + properties);
    }

    // For tests: what reached the stand-in.

    /** The last tracked event's name, or null. */
    public static synchronized String getLastEventName() {
        return lastEventName;
    }

    /** The last tracked event's properties, super properties merged in, or null. */
    public static synchronized JSONObject getLastEventProperties() {
        return lastEventProperties;
    }

    /** The user properties kept so far. */
    public static synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    private static boolean initialized(String call) {
        if (config == null) Log.w(TAG, "not initialised, dropped: " + call);
        return config != null;
    }

    private static void putAll(JSONObject to, JSONObject from) {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            put(to, key, from.opt(key));
        }
    }

    private static void put(JSONObject to, String key, Object value) {
        try {
            to.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "dropped " + key + "=" + value, e);
        }
    }
}
