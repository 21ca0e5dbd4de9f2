/*
 * Fetches Firebase Remote Config and distributes its values: special keys go to the ad manager,
 * revenue config or event bus, and the rest go to the shared list listener as data entries.
 * initRemoteConfig sets the timeout and defaults and starts a fetch. A failed fetch is retried up
 * to three times, after which the active values are applied anyway. The first fetch also registers
 * a real-time update listener that activates changes and re-applies only the changed keys. The
 * getters read the active config, with fixed fallbacks until initRemoteConfig has created the
 * config instance.
 */
package firebase;

import analytics.events.EventKeys;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.sl.model.slFBCData;
import com.sl.model.slList;
import com.sl.util.debug.slDebug;

import adapter.BaseAdapter;

import app.callback.SlListListener;

import constants.ConfigKeys;

import events.EventType;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.firebase.remoteconfig.ConfigUpdateListener;

import sdk.SdkManager;

import util.AppVersionProvider;
import util.TextUtil;

public abstract class RemoteConfigBase extends BaseAdapter {

    /**
     * Static, so every instance shares the one listener that setup stores; applyConfigKeys does
     * nothing at all while it is null.
     */
    protected static SlListListener dataSink;
    /**
     * Created in initRemoteConfig; while it is null, fetchConfig does nothing and the getters
     * return their fallbacks.
     */
    private FirebaseRemoteConfig remoteConfig =null;
    /**
     * Counts failed fetches; fetchConfig also registers the update listener only while this is
     * still 0.
     */
    private int fetchRetries = 0;

    /**
     * Seconds, passed to setFetchTimeoutInSeconds.
     */
    protected int fetchTimeout = 60;

    /**
     * resource is the id of the in-app defaults; fetchTimeout is read while building settings, so
     * callers must set it first.
     */
    protected void initRemoteConfig(int resource){

        try {
            // Reads installationToken; true means an installation token is requested after the fetch
            // starts.
            boolean requestToken = AppVersionProvider.getBoolean(ResourceIds.installationToken);

            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Debug builds allow a refetch after 10 seconds; otherwise the library's default
            // minimum interval applies.
            if (slDebug.IsDebug()) {
                    configSettingsBuilder.setMinimumFetchIntervalInSeconds(10);
            }

            //Set time out
            FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.setFetchTimeoutInSeconds(fetchTimeout).build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            // Set the in-app default parameter values.
            remoteConfig.setDefaultsAsync(resource);

            // An exception anywhere in this block is only logged, so the getters then rely on
            // whatever state remoteConfig reached.
            fetchConfig();

            if (requestToken) {
                requestInstallationToken();
            }

        }
        catch (Exception e) {
            slDebug.LogE("sl_firebase", e);
        }
    }

    /**
     * Only logs the outcome; a failed task or a null result logs that no token was obtained.
     */
    private static void onInstallationToken(Task<InstallationTokenResult> task) {

        if (!task.isSuccessful() || task.getResult() == null) {
            slDebug.LogD("sl_firebase", "FirebaseRemoteConfig Unable to get Installation auth token");

        } else {
            slDebug.LogD("sl_firebase", "FirebaseRemoteConfig Installation auth token: ", task.getResult().getToken());
        }
    }

    /**
     * Success applies every key. Each failure raises fetchRetries: the first makes it 1 and
     * refetches, while the fourth makes it 4, which exceeds 3, so the currently active or default
     * values are applied without another fetch.
     */
    private void onFetchComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            slDebug.LogD("sl_firebase", "FirebaseRemoteConfig Config params updated: ", slDebug.LogStr(updated));
            // Applied whether or not the fetch activated new values.
            applyConfigKeys(null);
        }
        else if(++fetchRetries<=3){

            // A retry fetches again; the config update listener stays the one from the first call.
            fetchConfig();
            slDebug.LogD("sl_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed reconnect times ",slDebug.LogStr(fetchRetries));

        }
        else{

            slDebug.LogD("sl_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed");
            applyConfigKeys(null);

        }
    }

    // Applies all keys (updatedKeys == null) or only the updated ones, and passes the collected data to the listener
    private void applyConfigKeys(Set<String> updatedKeys) {

        // Null means a full apply after a fetch; a non-null set comes from the real-time update
        // listener.
        boolean isUpdate = updatedKeys != null;

        if (dataSink != null) {

            slList dataList = null;
            // When configList is false, dataSink receives null instead of a list.
            if (AppVersionProvider.getBoolean(ResourceIds.configList)) {
                dataList = new slList<slFBCData>();

                Map<String,FirebaseRemoteConfigValue> curDatas = remoteConfig.getAll();

                String key;
                FirebaseRemoteConfigValue thisValue;
                // A full apply walks every active key; an update walks only the changed keys,
                // which may include keys that no longer have a value.
                Set<String> keys = (isUpdate ? updatedKeys : curDatas.keySet());
                for (Iterator<String> iter = keys.iterator(); iter.hasNext(); )
                {
                    key = iter.next();

                    String stringValue = "";
                    int source = 0;
                    // A key with no value keeps an empty string and source 0, and still becomes a
                    // list entry holding only its key.
                    thisValue = curDatas.get(key);
                    if (thisValue != null) {
                        stringValue = thisValue.asString();
                        source = thisValue.getSource();
                        slDebug.LogToast("sl_firebase", "FirebaseRemoteConfig key:", key, "=", stringValue, ",source=", slDebug.LogSource(source));
                    }
                    else{
                        slDebug.LogToast("sl_firebase", "FirebaseRemoteConfig key:", key);
                    }

                    // Ad and event JSON keys, matched by suffix, reach the ad manager or revenue
                    // config only on a full apply; on an update they are skipped with no effect,
                    // and in both cases they stay out of the list.
                    if (key.endsWith(EventKeys.AdJson)) {
                        if (!isUpdate)
                            SdkManager.getAdManager().AddAdObject(stringValue);
                        continue;
                    }
                    else if (key.endsWith(EventKeys.EventJson)) {
                        if (!isUpdate)
                            SdkManager.getRevenueConfig().checkRemoteConfig(stringValue);
                        continue;
                    }
                    else if (key.equals(ConfigKeys.SKIPPED_KEY)){
                        continue;
                    }
                    else if (key.equals(ConfigKeys.IGNORED_KEY)){
                        continue;
                    }
                    //star favor app data
                    else if (key.equals(EventKeys.StarFavorSplash)){
                        // The splash, AppLuck, mediated platform, AdMob and Max keys are forwarded
                        // on every apply, full or update, and kept out of the list.
                        SdkManager.getEventBus().send(EventType.StarFavorSplash,"customize", stringValue);
                        continue;
                    }
                    //app luck data
                    else if (key.equals(EventKeys.AppluckPlacement)){
                        SdkManager.getEventBus().send(EventType.AppLuck,"customize", stringValue);
                        continue;
                    }
                    //mediated platform data
                    else if (key.equals(EventKeys.AdMediatedPlatformData)){
                        SdkManager.getAdManager().paraAdMediatedPlatformData(stringValue);
                        continue;
                    }
                    //Admob
                    else if (key.equals(ConfigKeys.ADMOB_CONFIG_KEY)){
                        SdkManager.getEventBus().send(EventType.AdmobMgr, "remoteConfig", ConfigKeys.ADMOB_CONFIG_KEY, stringValue);
                        continue;
                    }
                    //Max
                    else if (key.equals(ConfigKeys.MAX_CONFIG_KEY)){
                        SdkManager.getEventBus().send(EventType.MaxMgr, "remoteConfig", ConfigKeys.MAX_CONFIG_KEY, stringValue);
                        continue;
                    }
                    //Pay
                    else if (key.equals(EventKeys.PayPlatformData)){
                        // Unlike the routed keys above, the pay key has no continue, so it is both
                        // sent and added to the list.
                        SdkManager.getEventBus().send(EventType.slMorePayMgr, "remoteConfig", EventKeys.PayPlatformData, stringValue);
                    }

                    slFBCData thisFBCData = new slFBCData();
                    thisFBCData.mKey = key;
                    if (thisValue != null)
                    {
                        thisFBCData.mSource = source;
                        thisFBCData.mDataType = TextUtil.getDataType(key);
                        thisFBCData.mValue = stringValue;
                    }
                    dataList.addData(thisFBCData);
                }
            }

            // Receives the list, or null when configList is off, after both full applies and
            // updates.
            dataSink.onList(dataList);

            // The app update check runs only after a full apply: an AppUpdate config value of 3
            // shows the update dialog, and any other value sends appUpdate to the Google Play Core
            // handler.
            if(!isUpdate) {

                if(BaseAdapter.readConfigLong(EventKeys.AppUpdate)== 3)
                    SdkManager.getHost().showUpdateDialogAsync();
                else
                    SdkManager.getEventBus().send(EventType.GooglePlayCore,"appUpdate");
            }
        }
    }

    @Override
    public double getRemoteDouble(String key) {
        // Returns 0 until remoteConfig exists.
        if (remoteConfig != null)
            return remoteConfig.getDouble(key);
        else {
            return 0f;
        }
    }

    @Override
    public long getRemoteLong(String key, long defaultValue) {
        // Once remoteConfig exists, defaultValue is ignored and the remote value is returned;
        // before that, InterstitialCd gives 300, BackToMainAd gives 1 and any other key gives
        // defaultValue.
        if (remoteConfig != null)
            return remoteConfig.getLong(key);
        else {
            if(key.equals("InterstitialCd"))
                return 300;
            else if(key.equals("BackToMainAd"))
                return 1;
            return defaultValue;
        }
    }

    @Override
    public String getRemoteString(String key) {
        // Returns an empty string until remoteConfig exists.
        if (remoteConfig != null)
            return remoteConfig.getString(key);
        else {
            return "";
        }
    }

    public void requestInstallationToken() {

        // getToken(true) forces a fresh token instead of a cached one; the result is only logged.
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(task -> onInstallationToken(task));
    }

    protected void fetchConfig(){

        // Without remoteConfig or a current activity nothing is fetched, and no apply follows from
        // this call.
        if(remoteConfig!=null&&getActivity()!=null){

            // The completion callback is scoped to the activity, so it is dropped if the activity
            // stops before the fetch finishes.
            remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), task -> onFetchComplete(task));
            if (fetchRetries == 0) {
                remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                    @Override
                    public void onUpdate(ConfigUpdate configUpdate) {
                        slDebug.LogD("sl_firebase", "Updated keys: ", slDebug.LogStr(configUpdate.getUpdatedKeys()));
                        // Changes are activated before applying; the callback does not check the
                        // activation result, so the updated keys are applied either way.
                        remoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                applyConfigKeys(configUpdate.getUpdatedKeys());
                            }
                        });
                    }

                    @Override
                    public void onError(FirebaseRemoteConfigException error) {
                        // Real-time update errors are only logged; no apply or retry follows.
                        slDebug.LogD("sl_firebase", "Updated onError: ", error.toString());
                    }
                });
            }
        }
    }

}
