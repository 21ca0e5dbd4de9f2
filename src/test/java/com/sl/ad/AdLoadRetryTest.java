package com.sl.ad;

import static com.sl.ad.AdApp.idle;
import static com.sl.ad.AdApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * The app started with a config whose bottom native banner unit has no id, so each of its loads
 * fails. The retry test runs first: the main looper drops its queued messages after each test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdLoadRetryTest {
    private static ActivityController<AppActivity> app;

    @Before
    public void startOnce() {
        if (app == null) {
            SdkManager.init(RuntimeEnvironment.getApplication());
            SdkManager.getConfig().getConfig().getJSONObject("Max").getJSONObject("lib_nb_unit_Id")
                    .getJSONArray("Values").getJSONObject(0).put("Value", "");
            app = AdApp.start();
        }
    }

    private static long failures() {
        return ShadowLog.getLogsForTag("sl_max").stream().filter(l -> l.msg.startsWith("[ad type 8] onNativeAdLoadFailed")).count();
    }

    /** The looper clock when the unit's next failed load is reported. */
    private static long nextFailure() {
        long n = failures();
        assertTrue(waitFor(() -> failures() > n, 80_000));
        // The retry is queued as the unit's Load message (192000 + type).
        assertTrue(SdkManager.getDispatcher().hasMessages(192000 + 8));
        return android.os.SystemClock.uptimeMillis();
    }

    @Test
    public void failedLoadRetriesWithGrowingBackoff() {
        long t1 = nextFailure();
        long t2 = nextFailure();
        long t3 = nextFailure();
        // Each retry waits 10 s plus 2^attempt s (and the load's own 0.1 s): the backoff doubles.
        long backoff1 = t2 - t1 - 10_100;
        long backoff2 = t3 - t2 - 10_100;
        assertTrue(backoff1 >= 1000);
        assertEquals(2 * backoff1, backoff2, 100);
    }

    @Test
    public void nativeBannerFallsBackToTheBottomBanner() {
        View nativeBanner = app.get().findViewById(R.id.nativeBannerFrame);
        View banner = app.get().findViewById(R.id.portrait_container);
        JniService.showAd(8, "native_banner_1");
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE, 500));
        assertEquals(View.GONE, nativeBanner.getVisibility());
        JniService.closeAd(2);
        idle(100);
    }
}
