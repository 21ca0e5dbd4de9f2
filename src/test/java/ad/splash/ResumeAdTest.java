package ad.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

/**
 * The resume ad, through the activity's pause and resume: lock_screen_time_double is 30 s in the
 * remote defaults, lib_ad_open_splash is on in the shipped config.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeAdTest {
    private ActivityController<AppActivity> app;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Ads of the type that reached the screen so far.
    private static long shown(int type) {
        return logged("[ad type " + type + "] onAdDisplayed");
    }

    private static long logged(String head) {
        return ShadowLog.getLogsForTag("sl_max").stream().filter(l -> l.msg.startsWith(head)).count();
    }

    private void pauseFor(long ms) {
        app.pause();
        idle(ms);
        app.resume();
    }

    private int splash() {
        return app.get().findViewById(R.id.splash_image).getVisibility();
    }

    private void setOpenSplash(boolean on) {
        SdkManager.getConfig().getConfig().getJSONObject("Other").put("lib_ad_open_splash", String.valueOf(on));
    }

    @Test
    public void resumeShowsTheAdOnlyAfterTheInterval() throws InterruptedException {
        app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        // The MAX init runs on the SDK's thread pool; then the ads load on the main looper.
        for (int i = 0; i < 300 && logged("[ad type 7] onAdLoaded") + logged("[ad type 14] onAdLoaded") < 2; i++) {
            idle(100);
            Thread.sleep(10);
        }

        pauseFor(29999);
        idle(2000);
        assertEquals("a pause shorter than 30 s shows nothing", 0, shown(7) + shown(14));

        pauseFor(30000);
        idle(2000);
        assertEquals("the app-open ad after 30 s", 1, shown(7));

        setOpenSplash(false);
        pauseFor(30000);
        idle(799);
        assertEquals("the splash covers the game first", View.VISIBLE, splash());
        assertEquals(0, shown(14));
        idle(1000);
        assertEquals("message 1004 shows the interstitial placement", 1, shown(14));
        assertEquals("the splash goes with the ad", View.GONE, splash());

        // The remote rules switch the placement off: 1004 fails and the splash goes 500 ms later.
        SdkManager.getAdManager().AddAdObject("{\"CpPlaceId\":\"int_1\",\"AdType\":3,\"AdIdx\":1,\"Status\":0,\"Total\":9999}");
        pauseFor(30000);
        idle(800 + 499);
        assertEquals(View.VISIBLE, splash());
        idle(1);
        assertEquals("a failed 1004 hides the splash after 500 ms", View.GONE, splash());
        assertEquals(1, shown(14));

        setOpenSplash(true);
        SdkManager.getRevenueConfig().setAdBlocking(true);
        pauseFor(60000);
        idle(2000);
        assertEquals("ads removed: nothing", 1, shown(7));
    }
}
