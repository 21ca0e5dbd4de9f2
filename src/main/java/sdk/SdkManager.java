package sdk;

import android.content.Context;

import ad.splash.SplashAdBase;

import adapter.BaseAdapter;

import analytics.events.EventKeys;
import analytics.remote.RemoteConfigManager;

import data.store.AppDataStore;

import com.sl.ad.slAdManager;

import com.sl.event.slEvent;
import com.sl.pay.slPayMgr;
import com.sl.service.slConfigService;
import com.sl.util.debug.slDebug;
import com.sl.view.debug.slDraggableLogView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.EventHandler;
import events.EventType;

import firebase.RemoteConfigBase;

import ad.splash.AdLoader;

import util.Prefs;
import util.TimeUtils;

/**
 * The sl SDK's one static facade. It hands out, each created once, the adapter registry and the
 * event bus (the instance), the main-looper dispatcher, the app config and the modules that the
 * app start creates.
 */
public class SdkManager {
    public static final String CONFIG_ASSET = "sl_config.json";

    private static SdkManager sInstance;
    private static Context sContext;
    private static slConfigService sConfig;
    private static Dispatcher sDispatcher;
    private static SplashAdBase sHost;
    private static slAdManager sAdManager;
    private static RemoteConfigManager sRevenueConfig;
    private static slPayMgr sPayMgr;
    private static UserState sUserState;

    private final Map<String, Object> mAdapters = new HashMap<>();
    private final Map<EventType, List<EventHandler>> mHandlers = new EnumMap<>(EventType.class);

    public static synchronized SdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new SdkManager();
        }
        return sInstance;
    }

    /**
     * Loads the config asset once; the app start calls it first.
     */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        if (sConfig == null) {
            sConfig = new slConfigService();
            sConfig.onCreate(sContext, CONFIG_ASSET);
            sConfig.findConfigErrorLog();
            slDebug.debugFlag = sConfig.getOtherBool("lib_debug");
            slDebug.LogD("sl_common", "config loaded: ", sConfig.findConfig);
        }
        // The first start's time, kept across starts (the new-user and protection-time rules).
        if (Prefs.getLong(EventKeys.FirstOpenTime) == 0) {
            Prefs.putLong(EventKeys.FirstOpenTime, TimeUtils.now());
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static slConfigService getConfig() {
        return sConfig;
    }

    public static synchronized Dispatcher getDispatcher() {
        if (sDispatcher == null) {
            sDispatcher = new Dispatcher();
        }
        return sDispatcher;
    }

    public static SplashAdBase getHost() {
        return sHost;
    }

    public static void setHost(SplashAdBase host) {
        sHost = host;
    }

    public static synchronized slAdManager getAdManager() {
        if (sAdManager == null) {
            sAdManager = new slAdManager();
        }
        return sAdManager;
    }

    /** The analytics event configs; the app start calls its init(). */
    public static synchronized RemoteConfigManager getRevenueConfig() {
        if (sRevenueConfig == null) {
            sRevenueConfig = new RemoteConfigManager();
        }
        return sRevenueConfig;
    }

    /** Remote config through the registered sl_firebase adapter, null before it registers. */
    public static RemoteConfigBase getRemoteConfig() {
        return getInstance().findAdapter("sl_firebase");
    }

    /** Logs ad revenue: the registered sl_firebase adapter. */
    public static BaseAdapter getRevenueHandler() {
        return getInstance().findAdapter("sl_firebase");
    }

    /** A fresh loader each time; the splash host drops it once its ad closes. */
    public static AdLoader createAdLoader() {
        return new AdLoader();
    }

    /** Sends each log line to the debug panel's log view. */
    public static void attachLogView(slDraggableLogView logView) {
        slDebug.mLogListener = logView;
    }

    public static synchronized UserState getUserState() {
        if (sUserState == null) {
            sUserState = new UserState();
        }
        return sUserState;
    }

    /** Tracks revenue on the event configs: the same object as getRevenueConfig(). */
    public static RemoteConfigManager getRevenueTracker() {
        return getRevenueConfig();
    }

    /** Analytics on or off: the event configs' active flag. */
    public static RemoteConfigManager getAnalyticsSettings() {
        return getRevenueConfig();
    }

    /** Game statistics (level ends) in the data store. */
    public static AppDataStore getStatistics() {
        return AppDataStore.getInstance();
    }

    /** The pay items from the config, loaded by the payment adapter. */
    public static synchronized slPayMgr getPayDataManager() {
        if (sPayMgr == null) {
            sPayMgr = new slPayMgr();
        }
        return sPayMgr;
    }

    /** Payment: getHandler() is the registered payment adapter. */
    public static slPayMgr getPayment() {
        return getPayDataManager();
    }

    /** Reports full-screen ad impressions and closes: the ad manager. */
    public static slAdManager getAdReporter() {
        return getAdManager();
    }

    /** Holds the sub-SDK init state: the ad manager. */
    public static slAdManager getInitMgr() {
        return getAdManager();
    }

    /** Consent: the registry, where the consent module registers as sl_google_cmp. */
    public static SdkManager getConsentManager() {
        return getInstance();
    }

    public boolean isConsentRequired() {
        return findAdapter("sl_google_cmp") != null;
    }

    // ---- adapter registry ----

    public synchronized void addAdapters(String name, Object adapter) {
        mAdapters.put(name, adapter);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findAdapter(String name) {
        return (T) mAdapters.get(name);
    }

    /** The registered adapters, for the activity to forward its lifecycle to. */
    public synchronized List<Object> getAdapters() {
        return new ArrayList<>(mAdapters.values());
    }

    // ---- event bus ----

    public static SdkManager getEventBus() {
        return getInstance();
    }

    public synchronized void subscribe(EventType type, EventHandler handler) {
        List<EventHandler> list = mHandlers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            mHandlers.put(type, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    /**
     * Delivers at once, on the caller's thread, to each subscriber of the type.
     */
    public void send(EventType type, String action, Object... args) {
        List<EventHandler> list;
        synchronized (this) {
            List<EventHandler> l = mHandlers.get(type);
            list = l == null ? new ArrayList<>() : new ArrayList<>(l);
        }
        if (list.isEmpty()) {
            slDebug.LogD("sl_common", "no subscriber for ", type, " ", action);
        }
        for (EventHandler h : list) {
            h.onEventAction(new slEvent(action, args));
        }
    }
}
