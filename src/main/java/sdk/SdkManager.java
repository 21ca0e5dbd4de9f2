package sdk;

import android.content.Context;

import ad.splash.SplashAdBase;

import adapter.BaseAdapter;

import analytics.remote.RemoteConfigManager;

import com.sl.ad.slAdManager;

import com.sl.event.slEvent;
import com.sl.service.slConfigService;
import com.sl.util.debug.slDebug;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.EventHandler;
import events.EventType;

import firebase.RemoteConfigBase;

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

    // ---- adapter registry ----

    public synchronized void addAdapters(String name, Object adapter) {
        mAdapters.put(name, adapter);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findAdapter(String name) {
        return (T) mAdapters.get(name);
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
