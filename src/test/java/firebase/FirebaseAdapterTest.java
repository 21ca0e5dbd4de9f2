/*
 * Starts AppActivity once for the class, idles the main looper ten seconds, and then keeps that
 * start-up's log lines (as "tag: message") and the latest alert dialog in static fields. The log
 * is cleared before every test. The tests check four things: the Firebase analytics calls, read
 * back as log messages under the FirebaseAnalytics tag; events sent through the SDK event bus; the
 * ad revenue total kept in Prefs; and the failed remote config fetch from the start-up.
 */
package firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import com.sl.ad.data.slAdInfo;
import com.sl.model.slAnalyticsConfig;
import com.sl.util.slBundle;
import events.EventType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import sdk.SdkManager;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import util.Prefs;

/** Firebase analytics and remote config, on the app as AppActivity starts it (once for the class). */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAdapterTest {
    private static AppActivity app;
    /**
     * Filled only once, because setUp clears the log before each test; the remote config test
     * reads the start-up lines from here.
     */
    private static final List<String> startLog = new ArrayList<>();
    private static AlertDialog updateDialog;

    @Before
    public void setUp() {
        if (app == null) {
            app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
            ShadowLog.getLogs().forEach(l -> startLog.add(l.tag + ": " + l.msg));
            updateDialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        ShadowLog.clear();
    }

    /**
     * Keeps messages under the FirebaseAnalytics tag that begin with the prefix; for example
     * "logEvent app_open" matches "logEvent app_open null".
     */
    private static List<String> firebaseLog(String prefix) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Builds an ad info for an interstitial format with the given platform and revenue value.
     */
    private static slAdInfo revenue(String platform, double value) {
        slAdInfo info = slAdInfo.Create();
        info.mAdPlatform = platform;
        info.mRevenue = value;
        info.mFormat = "INTER";
        return info;
    }

    @Test
    public void busEventsAreLoggedWithTheirParams() {
        slBundle params = slBundle.create("level", "3");
        // A named event with a bundle is logged with its contents, and one with null is logged as
        // "null"; each user property, whether passed as a key and value or as a bundle, becomes
        // one setUserProperty key=value line.
        SdkManager.getEventBus().send(EventType.FirebaseEvent, "LogEvent_NFBundle", "level_start", params);
        SdkManager.getEventBus().send(EventType.FirebaseEvent, "LogEvent_NFBundle", "app_open", null);
        SdkManager.getEventBus().send(EventType.FirebaseEvent, "UserProperty", "vip", "1");
        SdkManager.getEventBus().send(EventType.FirebaseEvent, "UserPropertiesNBundle", slBundle.create("theme", "dark"));
        assertEquals(List.of("logEvent level_start Bundle[{level=3}]"), firebaseLog("logEvent level_start"));
        assertEquals(List.of("logEvent app_open null"), firebaseLog("logEvent app_open"));
        assertEquals(1, firebaseLog("setUserProperty vip=1").size());
        assertEquals(1, firebaseLog("setUserProperty theme=dark").size());
    }

    @Test
    public void revenueAddsUpUntilACentThenLogsTheTotalOnce() {
        assertFalse(SdkManager.getRevenueConfig().isRevenueReady());
        // The cached total is set to 0 so the sum below starts from nothing.
        Prefs.putFloat("TaichiTroasCache", 0f);
        // 0.004 is below a cent: the impression and per-ad revenue events are logged, no total
        // event is, and the cache holds 0.004.
        SdkManager.getRevenueHandler().logAdRevenue(revenue("max", 0.004));
        assertEquals(1, firebaseLog("logEvent ad_impression").size());
        assertTrue(firebaseLog("logEvent Ad_Impression_Revenue").get(0).contains("value=0.004"));
        assertTrue(firebaseLog("logEvent Total_Ads_Revenue_001").isEmpty());
        assertEquals(0.004f, Prefs.getFloat("TaichiTroasCache"), 1e-6);

        ShadowLog.clear();
        // 0.004 + 0.007 = 0.011 reaches a cent, so the total event is logged once, its value
        // starting with 0.01, and the cache drops back to 0; no ad_impression is logged this time,
        // unlike the first call.
        SdkManager.getRevenueHandler().logAdRevenue(revenue("admob", 0.007));
        assertTrue(firebaseLog("logEvent ad_impression").isEmpty());
        assertEquals(1, firebaseLog("logEvent Ad_Impression_Revenue").size());
        List<String> total = firebaseLog("logEvent Total_Ads_Revenue_001");
        assertEquals(1, total.size());
        assertTrue(total.get(0), total.get(0).contains("value=0.01"));
        assertEquals(0f, Prefs.getFloat("TaichiTroasCache"), 0);
    }

    @Test
    public void remoteConfigFailsFourTimesThenAppliesTheDefaults() {
        RemoteConfigBase remote = SdkManager.getRemoteConfig();
        // A default value of 0 has been applied, not the fallback of -1.
        assertEquals(0, remote.getRemoteLong("app_update_long", -1));
        // The start-up log shows reconnect attempts 1 to 3, no fourth, then a plain "Fetch failed"
        // line: the first fetch and three retries all failed.
        for (int i = 1; i <= 3; i++) {
            assertTrue(startLog.contains("sl_firebase: FirebaseRemoteConfig Config params updated: Fetch failed reconnect times " + i));
        }
        assertFalse(startLog.contains("sl_firebase: FirebaseRemoteConfig Config params updated: Fetch failed reconnect times 4"));
        assertTrue(startLog.contains("sl_firebase: FirebaseRemoteConfig Config params updated: Fetch failed"));

        // The defaults reach other modules: int_1's cooldown is 30 and the last IntShow analytics
        // config is IntShow_10.
        assertEquals(30, SdkManager.getAdManager().GetAdObject("int_1").mAdConfigData.CdTime);
        List<?> configs = SdkManager.getRevenueConfig().getConfigs("IntShow");
        assertEquals("IntShow_10", ((slAnalyticsConfig) configs.get(configs.size() - 1)).EventKey);

        // The defaults go to the script in exactly one evalString call that includes the lock
        // screen and update keys but leaves out the ad and event JSON keys and the mediation data.
        List<String> scripts = startLog.stream().filter(l -> l.startsWith("Cocos2dxJSBridge: evalString PlatformMgr.FireBaseRemoteConfigData("))
                .collect(Collectors.toList());
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0).contains("lock_screen_time_double"));
        assertTrue(scripts.get(0).contains("app_update_info"));
        assertFalse(scripts.get(0).contains("_ad_json"));
        assertFalse(scripts.get(0).contains("_event_json"));
        assertFalse(scripts.get(0).contains("ad_mediated_platform_data"));

        // The shipped defaults ask for no update.
        assertNull(updateDialog);
    }
}
