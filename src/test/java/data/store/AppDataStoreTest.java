/*
 * Exercises the app's Room-backed AppDataStore after AppActivity has started once for the class.
 * The activity is kept in a static field, so later tests reuse it and its database. The async save
 * and insert calls are followed straight away by reads, and the assertions need those reads to see
 * the writes. One test swaps in a fresh store over the same database file by reflection; the
 * others use the singleton.
 */
package data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sl.room.slAppDatabase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;
import util.Prefs;
import com.sl.room.StatRecord;
import com.sl.room.UserAdEntity;
import com.sl.room.KeyValueEntity;
import com.sl.room.RecordEntry;

/** The Room store behind the SDK, on the app as AppActivity starts it (once for the class). */
@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {
    private static AppActivity app;

    @Before
    public void setUp() {
        // Only the first test builds the activity; idling the main looper 5 seconds lets the work
        // it posts at start-up run before any store is used.
        if (app == null) {
            app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
            idle(5000);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void valuesAreReadBackAlsoByANewStoreOverTheSameDatabase() {
        // A boolean and a string are saved under the same key "music", and both survive: the
        // boolean reads true and the string is "calm".
        AppDataStore.getInstance().saveBooleanAsync("music", true);
        AppDataStore.getInstance().saveStringAsync("music", "calm");
        assertTrue(AppDataStore.getInstance().getBoolean("music"));

        // a new store over the same database file, as after a restart
        slAppDatabase.getInstance(app).close();
        // Clearing the database singleton makes the next `getInstance` open the file again, and
        // replacing AppDataStore's static `instance` makes later tests use the new store too.
        ReflectionHelpers.setStaticField(slAppDatabase.class, "sInstance", null);
        AppDataStore store = ReflectionHelpers.callConstructor(AppDataStore.class);
        ReflectionHelpers.setStaticField(AppDataStore.class, "instance", store);
        // Synchronized because the query callbacks may run off the test thread.
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        store.queryItemAsync("music", (key, value) -> got.add(key + "=" + ((KeyValueEntity) value).value));
        // "volume" was never saved, so this callback is expected not to fire; `got` holds only
        // "music=calm", and `getBoolean` on the missing key gives false.
        store.queryItemAsync("volume", (key, value) -> got.add(key));
        assertTrue(store.getBoolean("music"));
        assertFalse(store.getBoolean("volume"));
        assertEquals(List.of("music=calm"), got);
    }

    @Test
    public void statsAreCreatedOnFirstReadAndSaved() {
        AppDataStore store = AppDataStore.getInstance();
        // These Prefs totals seed the stat records of types 3 and 4 on first read; type 5 and a
        // per-level stat have no seed and start at 0.
        Prefs.putInt("sl_total_play", 7);
        Prefs.putInt("sl_total_store", 2);
        assertEquals(7, store.getTotalStat(3).count);
        assertEquals(2, store.getTotalStat(4).count);
        assertEquals(0, store.getTotalStat(5).count);
        assertEquals(0, store.getStat(3, "level_4").count);
        // Once created, a record ignores later Prefs changes: Prefs now says 9 but the read still
        // gives 7.
        Prefs.putInt("sl_total_play", 9);
        StatRecord play = store.getTotalStat(3);
        assertEquals(7, play.count);
        play.count = 12;
        store.insertRecordAsync(play);
        assertEquals(12, store.getTotalStat(3).count);
    }

    @Test
    public void aPurchaseIsRecordedOnce() {
        AppDataStore store = AppDataStore.getInstance();
        store.insertIfAbsentAsync("order_1", "1", "sl_coins_100");
        // Same key again: the second insert is ignored, so the entry keeps type "1" and value
        // "sl_coins_100".
        store.insertIfAbsentAsync("order_1", "2", "sl_vip_month");
        assertTrue(store.containsKeySync("order_1"));
        assertFalse(store.containsKeySync("order_2"));
        RecordEntry entry = store.queryEntryBlocking("order_1");
        assertEquals("1", entry.type);
        assertEquals("sl_coins_100", entry.value);
        assertNull(store.queryEntryBlocking("order_2"));
    }

    @Test
    public void anAdUnitsCountersAreSavedOnCloseForItsType() {
        // Showing an ad of type 3 and idling one second lets it run to its close; the type 3
        // counters each reach 1 and type 4's stay at 0.
        JniService.showAd(3, "int_1");
        idle(1000);
        UserAdEntity interstitial = AppDataStore.getInstance().getUserAdEntity(3);
        assertEquals(1, interstitial.closeNum);
        assertEquals(1, interstitial.impressionNum);
        assertEquals(1, interstitial.revenueCount);
        assertTrue(interstitial.totalRevenue > 0);
        assertEquals(0, AppDataStore.getInstance().getUserAdEntity(4).closeNum);
    }
}
