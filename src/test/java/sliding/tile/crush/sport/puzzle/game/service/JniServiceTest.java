/*
 * Starts AppActivity once for the class, idles the main looper ten seconds, and keeps the
 * start-up's log messages. The tests then call JniService's static entry points as the game script
 * would. They check what follows through Robolectric shadows: started intents, the clipboard, the
 * notification manager, files on disk, and the lines the JS bridge logs for each script it
 * evaluates. The log is cleared before every test, so `scriptGot` sees only the current test's
 * lines. ShadowImagesMedia replaces the media store's image insert for the whole class.
 */
package sliding.tile.crush.sport.puzzle.game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import cn.thinkingdata.analytics.TDAnalytics;
import com.sl.service.slJavaToJsService;
import data.store.AppDataStore;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;
import sdk.SdkManager;
import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

/** The script's calls into JniService, on the app as AppActivity starts it (once for the class). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JniServiceTest.ShadowImagesMedia.class)
public class JniServiceTest {
    /** The media store's image insert decodes with ImageDecoder, which Robolectric's legacy graphics lack. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            // A fixed content URI is returned, so the save sees the insert succeed without any
            // decoding.
            return "content://media/external/images/media/1";
        }
    }

    /**
     * Static, so the activity and its start-up log outlive each test instance and are shared by
     * all tests of the class.
     */
    private static AppActivity app;
    private static final List<String> startLog = new ArrayList<>();

    @Before
    public void setUp() {
        if (app == null) {
            app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
            // Ten seconds covers the start-up work, including the config load and module start
            // that the first test checks in the log.
            idle(10000);
            ShadowLog.getLogs().forEach(l -> startLog.add(l.msg));
        }
        ShadowLog.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity was started in an earlier test of the class: its instrumentation records its intents. */
    private static Intent nextStarted() {
        // The shadow's `getNextStartedActivity` removes the intent it returns, so repeated calls
        // give the started intents in order.
        ShadowInstrumentation started = shadowOf((Instrumentation) ReflectionHelpers.getField(app, "mInstrumentation"));
        return ReflectionHelpers.callInstanceMethod(started, "getNextStartedActivity");
    }

    private static boolean scriptGot(String script) {
        // Idles first so script calls posted to the main looper have run; the match is by
        // substring of the bridge's logged script.
        idle(100);
        return ShadowLog.getLogsForTag("Cocos2dxJSBridge").stream().anyMatch(l -> l.msg.contains(script));
    }

    @Test
    public void startLoadsConfigAndStartsEachModule() {
        assertTrue(startLog.contains("config loaded: true"));
        assertTrue(startLog.contains("modules started"));
        // Each of the four module names must have an adapter registered by the start-up.
        for (String module : new String[]{"sl_ad", "sl_firebase", "sl_prinora", "sl_zalvitor_pay"}) {
            assertNotNull(module, SdkManager.getInstance().findAdapter(module));
        }
    }

    @Test
    public void gettersGiveTheAppsValues() {
        assertEquals("1.0.0", JniService.getVersion());
        assertEquals(TDAnalytics.getDeviceId(), JniService.getDeviceId());
        assertFalse(JniService.getDeviceId().isEmpty());
        assertEquals("US", JniService.getCountryCode());
        assertEquals("zalvitor", JniService.getBilling());
        // `getNotifyMsg` returns the activity's `mNotifyMsg` field, and `setNotifyMsg` clears it
        // to an empty string.
        app.mNotifyMsg = "daily reward";
        assertEquals("daily reward", JniService.getNotifyMsg());
        JniService.setNotifyMsg();
        assertEquals("", JniService.getNotifyMsg());
        assertTrue(JniService.getRemoteMsg().contains("app_update_info"));
    }

    @Test
    public void adCallsReachTheAdsAndTheStatusComesBack() {
        // Type 3 (int_1) is ready; after showing it, the reward callback and an ad status both
        // reach the script. A type 2 banner shows the portrait container, and closing type 2 hides
        // it again.
        assertTrue(JniService.checkAd(3, "int_1"));
        JniService.showAd(3, "int_1");
        idle(1000);
        assertTrue(scriptGot("PlatformMgr.OnVideoAdReward("));
        assertTrue(scriptGot("PlatformMgr.AdStatusListen("));
        View bottom = app.findViewById(R.id.portrait_container);
        JniService.showAd(2, "banner_1");
        idle(500);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        JniService.closeAd(2);
        idle(500);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void levelEndIsCounted() throws Exception {
        // The count is updated off the test thread, so the loop polls up to 50 times, 20 ms apart,
        // until it changes; the test expects exactly one more, and that level_end is the last
        // analytics event name.
        long before = AppDataStore.getInstance().getTotalStat(3).count;
        JniService.onStatistics("level_end", "{\"level\":\"3\"}", 0);
        long after = before;
        for (int i = 0; i < 50 && after == before; i++) {
            Thread.sleep(20);
            after = AppDataStore.getInstance().getTotalStat(3).count;
        }
        assertEquals(before + 1, after);
        assertEquals("level_end", TDAnalytics.getLastEventName());
    }

    @Test
    public void testDownloadUnpacksInsideTheTargetOnly() throws Exception {
        File dir = app.getCacheDir();
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive holds a directory entry, a file inside it, and an entry whose "../"
            // would resolve outside the target. The test expects the normal file under the target,
            // nothing written beside it in the cache directory, and unzipSucc called with an empty
            // argument.
            for (String name : new String[]{"levels/", "levels/1.json", "../escaped.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write("{}".getBytes());
                }
                out.closeEntry();
            }
        }
        File target = new File(dir, "out");
        JniService.testDownload(zip.getPath(), target.getPath());
        assertTrue(new File(target, "levels/1.json").isFile());
        assertFalse(new File(dir, "escaped.txt").exists());
        assertTrue(scriptGot("PlatformMgr.unzipSucc(``);"));
    }

    @Test
    public void savedImageAndVideoAreReported() throws Exception {
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4x4 PNG is written so the save has an image file to read; the script is
            // expected to receive `1` for success.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JniService.saveTextureToLocal(png.getPath());
        assertTrue(scriptGot("PlatformMgr.sendSaveResult(`1`);"));

        File video = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 2048 zero bytes are enough for the video save, which is also expected to report `1`.
            out.write(new byte[2048]);
        }
        JniService.downloadVideo(video.getPath());
        assertTrue(scriptGot("PlatformMgr.sendSaveVideoResult(`1`);"));
    }

    @Test
    public void intentsClipboardAndLaunch() {
        // The mail intent is wrapped in a chooser; the inner SENDTO intent carries a bare
        // "mailto:" URI, with the address not in it.
        JniService.startEmailActivity("help@example.com", "Hi", "Text");
        Intent chooser = nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        JniService.verifyNotificationPermissions();
        Intent settings = nextStarted();
        // The settings intent names the app's package through the extra the notification settings
        // screen reads.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        JniService.selectImageFromGallery();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        JniService.onCopy("code 42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JniService.appLaunched();
        // `appLaunched` marks the activity as launched.
        assertTrue(app.isLaunched());
    }

    @Test
    public void notificationsBelowApi33FollowTheUsersSetting() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 so the pre-33 branch runs, where the result follows the
        // notification manager's enabled flag.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            assertTrue(JniService.getNotificationEnabled());
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            assertFalse(JniService.getNotificationEnabled());
        } finally {
            // Both are restored because SDK_INT is static and the activity is shared, so later
            // tests would see the changed values.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        }
    }

    @Test
    public void adStatusBeforeInitIsDroppedWithALog() {
        // A new slJavaToJsService that was never bound to the activity logs the call and drops it.
        new slJavaToJsService().AdStatusListen(1, 0, "ad", "lbl", "name", "{}");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("AdStatusListen this.appActivity is null")));
    }

    @Test
    public void messagesReachTheScriptEscaped() {
        // The quote and the newline in the ids must arrive escaped, with the four fields joined by
        // '#'; the script expected is PlatformMgr.OnPayCallBack("o\"1#p\n2#0#ok"); with a
        // backslash before the quote and before n.
        slJavaToJsService.getInstance().OnPayResult("o\"1", "p\n2", 0, "ok");
        assertTrue(scriptGot("PlatformMgr.OnPayCallBack(\"o\\\"1#p\\n2#0#ok\");"));
    }
}
