/*
 * Bridges the SDK's logging calls and event-bus actions to Firebase Analytics and, through its
 * base class, starts Remote Config. A lazily created singleton registers itself with SdkManager.
 * initialize then runs setup, which subscribes to Firebase events, stores the list listener,
 * schedules Firebase app creation, configures analytics, optionally starts Remote Config and
 * finally applies consent. onEventAction dispatches bus actions to ad revenue logging, single or
 * bulk user properties, or named events. Ad revenue is logged as impression events and then either
 * handed to the revenue tracker or accumulated in preferences until it reaches 0.01.
 */
package firebase;

import analytics.events.EventKeys;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sl.ad.data.slAdInfo;
import com.sl.event.slEvent;
import com.sl.util.debug.slDebug;
import com.sl.util.slBundle;

import app.callback.SlListListener;

import constants.ConfigKeys;

import events.EventHandler;
import events.EventType;

import java.util.List;
import java.util.Set;

import sdk.ConsentHelper;
import sdk.SdkManager;

import util.AppVersionProvider;
import util.Prefs;
import util.TextUtil;

public class FirebaseAdapter extends RemoteConfigBase implements EventHandler {

    /**
     * Created on the first getInstance call and registered with SdkManager under "sl_firebase" at
     * that moment, so registration happens only once.
     */
    private static FirebaseAdapter instance;
    /**
     * Null until setup runs; until then logEventInternal, setUserProperty and setUserProperties
     * silently drop their input.
     */
    private FirebaseAnalytics analytics;

    public FirebaseAdapter() {
        logVersionName("sl_firebase", "com.sl.firebase.core.BuildConfig");
    }

    public static void initialize(
            int remoteRes,
            SlListListener listListener)
    {
        getInstance().setup(remoteRes, listListener);
    }

    public static FirebaseAdapter getInstance() {
        if (instance == null) {
            instance = new FirebaseAdapter();
            SdkManager.getInstance().addAdapters("sl_firebase", instance);
        }
        return instance;
    }

    // Initializes the default FirebaseApp if none exists yet
    private void initFirebaseApp(){
        List<FirebaseApp> all = FirebaseApp.getApps(getActivity());
        if(all.isEmpty()){
            FirebaseApp.initializeApp(getActivity());
        }

    }
    /**
     * Writes a debug log only when logcat data logging is enabled, then forwards to Firebase; a
     * null bundle is passed through unchanged.
     */
    private void logEventInternal(String event, Bundle bundle) {
        if (slDebug.IsLogcatData()) {
            if (bundle != null)
                slDebug.LogD("sl_firebase", "logEvent 1 eventName=", event, "; params=", slDebug.LogStr(bundle));
            else
                slDebug.LogD("sl_firebase", "logEvent 2 eventName=", event);
        }
        if (analytics != null)
            analytics.logEvent(event, bundle);
    }

    private  void setUserProperties(Bundle bundle){

        try{

            if(bundle!=null){

                if(analytics==null)
                    return;

                // Each non-null value is stored as its toString text under its own key and null
                // values are skipped; any exception ends the loop and is only logged.
                Set<String> keys = bundle.keySet();
                for(String key:keys){

                    Object cur = bundle.get(key);
                    if(cur!=null){
                        analytics.setUserProperty(key, cur.toString());
                    }

                }
            }
        }
        catch (Exception e){
            slDebug.LogE("sl_datatower",e);
        }

    }

    /**
     * Always returns null; this adapter answers no event requests.
     */
    @Override
    public Object onEventRequest(slEvent thisEvent) {
        return null;
    }

    public void initConsent() {

        // Consent is applied with whatever adapter is registered under "sl_google_cmp".
        ConsentHelper.applyConsent(SdkManager.getInstance().findAdapter("sl_google_cmp"));
    }

    protected void setup(int remoteRes, SlListListener listListener){

        // Registers this adapter for FirebaseEvent traffic, which then arrives in onEventAction.
        SdkManager.getEventBus().subscribe(EventType.FirebaseEvent, this);

        // Stored in the static field that RemoteConfigBase hands config lists to, and set before
        // any fetch is started.
        dataSink = listListener;

        // Posted to the dispatcher, so the default FirebaseApp is created later rather than inside
        // this call.
        SdkManager.getDispatcher().post(() -> initFirebaseApp());

        fetchTimeout = SdkManager.getConfig().getOtherInteger("lib_firebase_timeout");
        // A configured 0 falls back to 60 seconds; this must happen here because initRemoteConfig
        // reads fetchTimeout when it builds the fetch settings.
        if(fetchTimeout==0)
            fetchTimeout = 60;
        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setUserProperty("Channel", AppVersionProvider.getChannel());
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setUserProperty("allow_personalized_ads","true");
        // A resource id of 0 skips Remote Config entirely, leaving the remote getters on their
        // fallbacks.
        if (remoteRes != 0) {
            initRemoteConfig(remoteRes);
        }
        initialized = true;
        initConsent();
    }

    public void logEvent(String event, Bundle bundle) {

        logEventInternal(event, bundle);
    }

    // Log event with null bundle
    @Override
    public void logSimpleEvent(String event) {
        logEventInternal(event, null);
    }

    @Override
    public void logBundleEvent(String event, slBundle slBundle) {
        logEventInternal(event, slBundle.toBundle());
    }

    /**
     * Sets a user property.
     */
    @Override
    public void setUserProperty(String key, String value) {
        if (analytics != null)
            analytics.setUserProperty(key, value);
    }

    @Override
    public void onEventAction(slEvent thisEvent) {
        if (thisEvent != null) {

            // Unrecognized actions fall through and are ignored; each case casts the event's
            // objects to the types it expects.
            switch (thisEvent.mEventAction) {
                case "LogEvent_AdInfo":
                    logAdRevenue((slAdInfo) thisEvent.getObject(0));
                    break;
                case "UserProperty":
                    setUserProperty(thisEvent.getString(0), thisEvent.getString(1));
                    break;
                case "LogEvent_NFBundle":
                    String eventName = thisEvent.getString(0);
                    slBundle bundle = (slBundle) thisEvent.getObject(1);
                    // A missing bundle is logged as an event without parameters.
                    logEvent(eventName, (bundle != null ? bundle.toBundle() : null));
                    break;
                case "UserPropertiesNBundle":
                    setUserProperties(((slBundle) thisEvent.getObject(0)).getBundle());
                    break;
            }
        }
    }


    /**
     * Logs ad revenue events.
     */
    @Override
    public void logAdRevenue(slAdInfo thisAdInfo) {

        //ad revenue
        Bundle params = new Bundle();
        double adValue = thisAdInfo.mRevenue;
        params.putDouble("value", adValue);
        params.putString("currency", "USD");
        params.putString("ad_platform", thisAdInfo.mAdPlatform);
        if (!TextUtil.isEmpty(thisAdInfo.adSourceName))
            params.putString("ad_source", thisAdInfo.adSourceName);
        if(!TextUtil.isEmpty(thisAdInfo.mNetWorkId))
            params.putString("adNetwork", thisAdInfo.mNetWorkId);
        if(!TextUtil.isEmpty(thisAdInfo.mFormat))
            params.putString("ad_format", thisAdInfo.mFormat);
        if(!TextUtil.isEmpty(thisAdInfo.adUnitId))
            params.putString("ad_unit_name", thisAdInfo.adUnitId);

        //ad_impression
        if (!thisAdInfo.mAdPlatform.equals("admob"))
            logEventInternal("ad_impression", params);

        logEventInternal(EventKeys.AdImpressionRevenue, params);

        if (!SdkManager.getRevenueConfig().isRevenueReady()) {
            // Accumulate revenue until it reaches 0.01, then log the total
            String adTotalRevenue = EventKeys.TaichiTroasCache;
            // For example, a stored 0.004 plus 0.003 gives 0.007, which is saved; a further 0.005
            // makes about 0.012, which is logged and the store reset to 0. The sum is narrowed to
            // float to match the stored preference.
            adValue = (float) (adValue + Prefs.getFloat(adTotalRevenue));
            if (adValue >= 0.01d) {
                Bundle tmpParam = new Bundle();
                tmpParam.putDouble("value", adValue);
                tmpParam.putString("currency", "USD");
                logEventInternal(EventKeys.TotalAdsRevenue001, tmpParam);
                Prefs.putFloat(adTotalRevenue, 0f);
            } else {
                Prefs.putFloat(adTotalRevenue, (float)adValue);
            }

        }
        else
        {
            // The single impression value goes straight to the tracker; on this path the cached
            // preference total is neither read nor cleared.
            SdkManager.getRevenueTracker().trackRevenue(EventKeys.TotalAdsRevenue, adValue);
        }
    }
}
