package adapter;

import android.app.Activity;
import android.content.Intent;

import com.sl.ad.data.slAdInfo;
import com.sl.util.debug.slDebug;
import com.sl.util.slBundle;

import org.json.JSONObject;

import sdk.SdkManager;

/**
 * The one base of the SDK's adapters (analytics, remote config, ads, payment): the host's
 * activity, the lifecycle the activity forwards, and the analytics and remote-config calls that
 * subclasses override. Everything is registered by name with SdkManager.getInstance().addAdapters.
 */
public abstract class BaseAdapter {
    protected boolean initialized = false;

    public Activity getActivity() {
        return SdkManager.getHost() != null ? SdkManager.getHost().getActivity() : null;
    }

    protected static void logVersionName(String tag, String buildConfigClass) {
        String version = "";
        try {
            version = String.valueOf(Class.forName(buildConfigClass).getField("VERSION_NAME").get(null));
        } catch (Exception e) {
            version = "unknown";
        }
        slDebug.LogD(tag, "version: ", version);
    }

    /**
     * A remote-config long through the registered sl_firebase adapter; 0 without it.
     */
    public static long readConfigLong(String key) {
        BaseAdapter firebase = SdkManager.getInstance().findAdapter("sl_firebase");
        return firebase != null ? firebase.getRemoteLong(key, 0) : 0;
    }

    public double getRemoteDouble(String key) {
        return 0;
    }

    public long getRemoteLong(String key, long defaultValue) {
        return defaultValue;
    }

    public String getRemoteString(String key) {
        return "";
    }

    public void logSimpleEvent(String event) {
    }

    public void logBundleEvent(String event, slBundle bundle) {
    }

    public void setUserProperty(String key, String value) {
    }

    public void logAdRevenue(slAdInfo adInfo) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
