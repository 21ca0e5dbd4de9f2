/*
 * Tests RemoteConfigManager's analytics event configs on one AppActivity that the first test
 * starts and the later tests reuse. The started app's shared manager,
 * SdkManager.getRevenueConfig(), is checked for how checked remote configs change the loaded lists
 * and for how debug flags are stored. Fresh managers are used to check revenue sums, long counters
 * kept in Prefs and the clearing of timed counters. ShadowLog is cleared before each test, so a
 * log assertion sees only what that test caused.
 */
package analytics.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sl.model.slAnalyticsConfig;
import data.store.AppDataStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import sdk.SdkManager;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import util.Prefs;

/** The analytics event configs, as AppActivity's start loads them (once for the class). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    /**
     * Static and only built while null, so the start and its config loading happen once and each
     * later test reuses that app.
     */
    private static AppActivity app;

    @Before
    public void setUp() {
        if (app == null) {
            app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
            // Runs 10 s of queued main-looper work, so the start's config loading has finished
            // before the first assertion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        }
        ShadowLog.clear();
    }

    /**
     * Lists "EventKey=Value" in list order, with Value printed as a double (for example
     * "IntShow_5=5.0"); an event with no loaded list (a null from getConfigs) would throw here.
     */
    private static List<String> keys(String event) {
        List<?> configs = SdkManager.getRevenueConfig().getConfigs(event);
        return configs.stream().map(c -> ((slAnalyticsConfig) c).EventKey + "=" + ((slAnalyticsConfig) c).Value)
                .collect(Collectors.toList());
    }

    /**
     * Builds a checked config with TimeType fixed at 0; config("IntShow", "IntShow_5", 7, 1) gives
     * {"EventName":"IntShow","EventKey":"IntShow_5","Value":7,"TimeType":0,"Status":1}.
     */
    private static String config(String event, String key, int value, int status) {
        return "{\"EventName\":\"" + event + "\",\"EventKey\":\"" + key + "\",\"Value\":" + value
                + ",\"TimeType\":0,\"Status\":" + status + "}";
    }

    @Test
    public void checkedConfigsReplaceOrAppendOnlyForLoadedEvents() {
        RemoteConfigManager configs = SdkManager.getRevenueConfig();
        // IntShow_5 from the config's RemoteConfigs, IntShow_10 from the remote config's _event_json
        assertEquals(List.of("IntShow_5=5.0", "IntShow_10=10.0"), keys("IntShow"));
        // Status 1 on a key that is already loaded replaces it: IntShow_5 ends up last in the
        // list, with 7.0.
        configs.checkRemoteConfig(config("IntShow", "IntShow_5", 7, 1));
        // Status 0 for a key that isn't loaded adds nothing, so IntShow_20 never shows up in the
        // list.
        configs.checkRemoteConfig(config("IntShow", "IntShow_20", 20, 0));
        configs.checkRemoteConfig(config("RvShow", "RvShow_5", 5, 1));
        assertEquals(List.of("IntShow_10=10.0", "IntShow_5=7.0"), keys("IntShow"));
        // RvShow had no loaded configs, so its checked config is dropped and the event stays
        // without a list.
        assertNull(configs.getConfigs("RvShow"));
        assertFalse(configs.isRevenueReady());
        assertTrue(configs.isBiChannelMi());
    }

    @Test
    public void aRevenueConfigLogsEachTimeItsSumIsReached() {
        // A fresh manager, so the single revenue config added below is the only one it holds.
        RemoteConfigManager configs = new RemoteConfigManager();
        slAnalyticsConfig revenue = new slAnalyticsConfig();
        revenue.EventKey = "Total_Ads_Revenue_2";
        revenue.Value = 0.02;
        revenue.SetKeyValue();
        // Putting the list under "Total_Ads_Revenue" is what makes isRevenueReady true for this
        // manager.
        configs.configsByEvent.put("Total_Ads_Revenue", new ArrayList<>(List.of(revenue)));
        assertTrue(configs.isRevenueReady());
        // 0.015 stays below the 0.02 target, so nothing is logged yet.
        configs.trackRevenue("Total_Ads_Revenue", 0.015);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        // 0.015 + 0.01 = 0.025 reaches 0.02: one logEvent carries value=0.025, the stored sum goes
        // back to 0 and the _idx counter goes up to 1.
        configs.trackRevenue("Total_Ads_Revenue", 0.01);
        List<String> logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(1, logged.size());
        assertTrue(logged.get(0), logged.get(0).startsWith("logEvent Total_Ads_Revenue_2 ") && logged.get(0).contains("value=0.025"));
        assertEquals(0L, Prefs.getLong("Total_Ads_Revenue_2"));
        assertEquals(1L, Prefs.getLong("Total_Ads_Revenue_2_idx"));
    }

    @Test
    public void longCountersAddUpAndPersist() {
        RemoteConfigManager configs = SdkManager.getRevenueConfig();
        // With true the amounts add up: 5 + 3 = 8, both in memory and in Prefs, which a fresh
        // manager's loadLong reads back.
        configs.addLong("GameCount", 5L, true);
        configs.addLong("GameCount", 3L, true);
        assertEquals(8L, (long) configs.getLong("GameCount"));
        assertEquals(8L, (long) new RemoteConfigManager().loadLong("GameCount"));
        // With false the stored total becomes the amount itself (2), not 8 + 2.
        configs.addLong("GameCount", 2L, false);
        assertEquals(2L, Prefs.getLong("GameCount"));
        // after a restart, the first adds go on from the stored total
        new RemoteConfigManager().addLong("GameCount", 3L, true);
        // Each new manager goes on from Prefs: 2 + 3 = 5, and then 5 + 1 = 6.
        new RemoteConfigManager().addLongAndTrack("GameCount", 1L, true);
        assertEquals(6L, Prefs.getLong("GameCount"));
    }

    @Test
    public void clearedTimedCountersStartAgainFromZero() {
        RemoteConfigManager configs = new RemoteConfigManager();
        slAnalyticsConfig daily = new slAnalyticsConfig();
        daily.EventKey = "DailyShow_3";
        // TimeType 101, together with the entry in timedConfigs, makes clearTimedConfigs reset
        // this key.
        daily.TimeType = 101;
        daily.SetKeyValue();
        configs.timedConfigs.add(daily);
        configs.addLong("DailyShow_3", 2L, true);
        configs.clearTimedConfigs();
        assertEquals(0L, (long) configs.getLong("DailyShow_3"));
        // The stored value was reset as well, so adding 1 after the clear stores 1, not 3.
        configs.addLong("DailyShow_3", 1L, true);
        assertEquals(1L, Prefs.getLong("DailyShow_3"));
    }

    @Test
    public void changedDebugFlagsAreStored() {
        RemoteConfigManager configs = SdkManager.getRevenueConfig();
        configs.updateDebugFlags("{\"gm_debug\":true,\"gm_filter_track\":true}");
        // A flag that is absent from the update turns off, so gm_filter_track goes back to false.
        configs.updateDebugFlags("{\"gm_debug\":true}");
        assertTrue(configs.isDebug());
        assertFalse(configs.isFilterTrack());
        RemoteConfigManager restarted = new RemoteConfigManager();
        // init on a fresh manager reads the stored flags back, which shows that both the changed
        // and the cleared flag were persisted.
        restarted.init();
        assertTrue(restarted.isDebug());
        assertFalse(restarted.isFilterTrack());
        assertTrue(AppDataStore.getInstance().getBoolean("gm_debug"));
    }
}
