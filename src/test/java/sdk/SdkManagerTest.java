/*
 * Checks the SDK's config service, event bus, adapter registry and holder builders without
 * starting an activity. Some tests build their own slConfigService from a named config file, so
 * the shared config is left as it is.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.scene.AdSceneHolder;
import analytics.events.Channel;
import analytics.events.EventKeys;
import app.adapter.ConfiguredAdapter;
import com.sl.event.slEvent;
import com.sl.service.slConfigService;
import config.SceneConfig;
import events.EventType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import source.AdSource;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    @Before
    public void setUp() {
        // Runs before every test, so the test bodies rely on init being safe to call more than
        // once in a process.
        SdkManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void shippedConfigLoads() {
        assertTrue(SdkManager.getConfig().findConfig);
        assertNotNull(SdkManager.getConfig().getConfig());
        assertEquals("GooglePlay", SdkManager.getConfig().getOtherString("lib_channel"));
    }

    @Test
    public void unreadableConfigIsReported() {
        slConfigService config = new slConfigService();
        // A file that does not exist leaves `findConfig` false; the log is cleared after the load
        // so only the report's own lines are checked, and the report names the file with "_testIdx
        // = 1".
        config.onCreate(RuntimeEnvironment.getApplication(), "no_such_config.json");
        ShadowLog.clear();
        config.findConfigErrorLog();
        assertFalse(config.findConfig);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("no_such_config.json, _testIdx = 1")));
    }

    @Test
    public void reloadedConfigIsReadAfresh() {
        slConfigService config = new slConfigService();
        config.onCreate(RuntimeEnvironment.getApplication(), "sl_config.json");
        assertEquals("GooglePlay", config.getOtherString("lib_channel"));
        // the section read from the first load holds a value that the reloaded file does not
        config.getConfig().getJSONObject("Other").put("lib_channel", "Earlier");
        config.onCreate(RuntimeEnvironment.getApplication(), "sl_config.json");
        assertEquals("GooglePlay", config.getOtherString("lib_channel"));
    }

    @Test
    public void missingParamResolvesToItsKey() {
        // A key missing from the config resolves to the key itself.
        assertEquals("no_such_key", SdkManager.getConfig().getParam("no_such_key"));
        assertEquals("_ad_json", EventKeys.AdJson);
        assertEquals("BI_MI", Channel.BI_MI.getChannelParam());
    }

    @Test
    public void busDeliversToSubscribersOfTheType() {
        List<slEvent> got = new ArrayList<>();
        List<slEvent> other = new ArrayList<>();
        // Subscribers are kept per EventType. The action is stored apart from the arguments:
        // `getString()` gives the first argument, `getObject(1)` the second, and an index past the
        // end gives null. A subscriber of another type gets nothing.
        SdkManager.getEventBus().subscribe(EventType.AppLuck, got::add);
        SdkManager.getEventBus().subscribe(EventType.GooglePlayCore, other::add);
        SdkManager.getEventBus().send(EventType.AppLuck, "customize", "k", 7);
        assertEquals(1, got.size());
        assertEquals("customize", got.get(0).mEventAction);
        assertEquals("k", got.get(0).getString());
        assertEquals(7, got.get(0).getObject(1));
        assertNull(got.get(0).getObject(2));
        assertTrue(other.isEmpty());
    }

    @Test
    public void adapterIsFoundByItsName() {
        Object adapter = new Object();
        // The adapter is found by the name it was added under, as the same instance; an unknown
        // name gives null.
        SdkManager.getInstance().addAdapters("sl_test", adapter);
        assertSame(adapter, SdkManager.getInstance().findAdapter("sl_test"));
        assertNull(SdkManager.getInstance().findAdapter("sl_absent"));
    }

    @Test
    public void holdersAreBuiltWithAndWithoutConfig() {
        SceneConfig c = new SceneConfig();
        // Each builder keeps the config passed to setConfig as the same instance, and gives null
        // when setConfig is never called.
        assertSame(c, new AdSceneHolder.Builder(new AdSource()).setConfig(c).build().getConfig());
        assertNull(new AdSceneHolder.Builder(new AdSource()).build().getConfig());
        assertSame(c, new ConfiguredAdapter.Builder(new AdSource()).setConfig(c).build().getConfig());
        assertNull(new ConfiguredAdapter.Builder(new AdSource()).build().getConfig());
    }
}
