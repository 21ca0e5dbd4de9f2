/*
 * Tests ThinkingData tracking through PrinoRaAnalytics on an app that the first test starts and
 * the later tests reuse. setUp captures the start's logs and region values before ShadowLog is
 * cleared; these are the only record of the start, since a later test reruns initTracking and
 * overwrites the region values. Events come in through JniService.onStatistics with an integer
 * type, or through the SDK event bus. The checks read TDAnalytics's last event and user properties
 * and the FirebaseAnalytics log.
 */
package app.prinora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import base.ValueStore;
import cn.thinkingdata.analytics.TDAnalytics;
import com.sl.util.slBundle;
import events.EventType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import sdk.SdkManager;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/** ThinkingData through PrinoRaAnalytics, on the app as AppActivity starts it (once for the class). */
@RunWith(RobolectricTestRunner.class)
public class PrinoRaAnalyticsTest {
    private static AppActivity app;
    /**
     * Filled only while the app is first started, so the start's logs and region values survive
     * the per-test ShadowLog.clear and the region rerun in
     * aRegionWithNoClusterUsesTheDefaultServer.
     */
    private static final List<String> startLog = new ArrayList<>();
    private static String startRegion;
    private static String startCluster;

    @Before
    public void setUp() {
        if (app == null) {
            app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            ShadowLog.getLogs().forEach(l -> startLog.add(l.tag + ": " + l.msg));
            startRegion = ValueStore.get("ta_local_region");
            startCluster = ValueStore.get("ta_cluster_region");
        }
        ShadowLog.clear();
    }

    /**
     * Sends an action with its arguments on the event bus as a PrinoRaEvent.
     */
    private static void send(String action, Object... args) {
        SdkManager.getEventBus().send(EventType.PrinoRaEvent, action, args);
    }

    @Test
    public void initResolvesTheRegionToAClusterAndItsServer() {
        // The default US locale resolves to region US, then to cluster America, whose server is
        // the one in the init log line.
        assertEquals("US", startRegion);
        assertEquals("America", startCluster);
        assertTrue(startLog.contains("TDAnalytics: init appId=td-local-app server=http://127.0.0.1:8991/td-us mode=NORMAL multiprocess=true"));
    }

    @Test
    public void aRegionWithNoClusterUsesTheDefaultServer() {
        // The French locale is set only around initTracking and is restored in finally, so the
        // following tests and a failed assertion never run under FR.
        Locale.setDefault(Locale.FRANCE);
        try {
            PrinoRaAnalytics.getInstance().initTracking();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals("FR", ValueStore.get("ta_local_region"));
        assertEquals("Default", ValueStore.get("ta_cluster_region"));
        // FR has no cluster, so the region maps to Default; the trailing space in the expected
        // prefix keeps the cluster server's longer path from matching.
        assertTrue(ShadowLog.getLogsForTag("TDAnalytics").stream().anyMatch(l -> l.msg.startsWith("init appId=td-local-app server=http://127.0.0.1:8991/td ")));
    }

    @Test
    public void eachStatisticsTypeOfTheScriptLands() throws Exception {
        // Type 0 sends the event name to ThinkingData without its properties, while Firebase gets
        // them as a Bundle.
        JniService.onStatistics("stage_open", "{\"stage\":\"2\"}", 0);
        assertEquals("stage_open", TDAnalytics.getLastEventName());
        assertFalse(TDAnalytics.getLastEventProperties().has("stage"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("logEvent stage_open Bundle[{stage=2}]")));

        // Type 1 keeps the properties on the ThinkingData event.
        JniService.onStatistics("stage_win", "{\"stars\":3}", 1);
        assertEquals("stage_win", TDAnalytics.getLastEventName());
        assertEquals(3, TDAnalytics.getLastEventProperties().getInt("stars"));

        // Type 2 sets "public" properties that later events carry, so skin=red shows up on
        // stage_lose, which has an empty JSON.
        JniService.onStatistics("public", "{\"skin\":\"red\"}", 2);
        JniService.onStatistics("stage_lose", "", 0);
        assertEquals("red", TDAnalytics.getLastEventProperties().getString("skin"));

        // Types 3, 4 and 5 act on user properties: 3 sets level to 5, 4 adds to coins (10 + 15 =
        // 25), and 5 sets only missing keys, so level stays 5 while first_stage becomes 1.
        JniService.onStatistics("user", "{\"level\":5}", 3);
        JniService.onStatistics("user", "{\"coins\":10}", 4);
        JniService.onStatistics("user", "{\"coins\":15}", 4);
        JniService.onStatistics("user", "{\"level\":9,\"first_stage\":1}", 5);
        JSONObject user = TDAnalytics.getUserProperties();
        assertEquals(5, user.getInt("level"));
        assertEquals(25, user.getInt("coins"));
        assertEquals(1, user.getInt("first_stage"));
    }

    @Test
    public void aTimedEventCarriesItsDuration() throws Exception {
        send("TrackTimerJson", "trackTimerStart", "level_play", null);
        // Idling 4 s moves the looper clock forward, which sets the #duration (about 4.0) that the
        // end event carries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        send("TrackTimerJson", "trackTimerEnd", "level_play", new JSONObject().put("level", 7));
        assertEquals("level_play", TDAnalytics.getLastEventName());
        assertEquals(7, TDAnalytics.getLastEventProperties().getInt("level"));
        assertEquals(4.0, TDAnalytics.getLastEventProperties().getDouble("#duration"), 0.01);
    }

    @Test
    public void bundleFormsReachTheSdk() throws Exception {
        // The DataTower event type also reaches ThinkingData.
        SdkManager.getEventBus().send(EventType.DataTower, "TrackNBundle", "shop_open", slBundle.obtain());
        assertEquals("shop_open", TDAnalytics.getLastEventName());
        send("UserPropertiesNBundle", slBundle.create("country", "US"));
        send("UserPropertiesNBundle", slBundle.create("lang", "en"));
        // The set-once form leaves the country already set as US; adding gems twice gives 2 + 2 =
        // 4.
        send("UserPropertiesOnceNBundle", slBundle.create("country", "FR"));
        slBundle gems = slBundle.obtain();
        gems.getBundle().putInt("gems", 2);
        send("UserPropertiesAdd", gems);
        send("UserPropertiesAdd", gems);
        JSONObject user = TDAnalytics.getUserProperties();
        assertEquals("US", user.getString("country"));
        assertEquals("en", user.getString("lang"));
        assertEquals(4, user.getInt("gems"));
        // An action that is none of the property forms is tracked as an event under the name it is
        // given.
        send("level_skip", "level_skip");
        assertEquals("level_skip", TDAnalytics.getLastEventName());
    }
}
