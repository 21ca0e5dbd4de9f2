/*
 * Tests remote placement rules added through AddAdObject on an app that the first test starts and
 * the later tests reuse. Each test adds a rule for a placement id of its own and checks it through
 * checkAd and showAd. The outcome is read from the script's callbacks with AdApp.count. Fresh ids
 * keep shows and caps from other tests out of each count.
 */
package com.sl.ad;

import static com.sl.ad.AdApp.count;
import static com.sl.ad.AdApp.idle;
import static com.sl.ad.AdApp.logged;
import static com.sl.ad.AdApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import analytics.events.CallStatus;
import analytics.events.EventKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

import util.Prefs;

/**
 * The remote placement rules (AddAdObject, as the remote config feeds them) on the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRemoteRulesTest {
    /**
     * Compared against each script callback's mStatus.
     */
    private static final int SUCCESS = CallStatus.CALL_SUCCESS.getValue();
    private static final int FAILED = CallStatus.CALL_FAILED.getValue();
    private static ActivityController<AppActivity> app;

    @Before
    public void startOnce() {
        if (app == null) {
            app = AdApp.start();
        }
    }

    /**
     * Builds one rule with AdIdx 9 and with ProtectionTime and RefreshTime at 0; rule("int_off",
     * 3, 0, 9999, 0) is a closed interstitial placement with a total of 9999 and no cooldown.
     */
    private static String rule(String placeId, int adType, int status, int total, int cdTime) {
        return "{\"CpPlaceId\":\"" + placeId + "\",\"AdType\":" + adType + ",\"AdIdx\":9,\"Status\":" + status
                + ",\"Total\":" + total + ",\"ProtectionTime\":0,\"CdTime\":" + cdTime + ",\"RefreshTime\":0}";
    }

    /**
     * Waits for one successful reward callback, then until int_free can show again, so the reload
     * is done and the next show isn't refused while the unit is reloading.
     */
    private static void showInterstitial(String placeId) {
        JniService.showAd(3, placeId);
        assertTrue(waitFor(() -> count("OnVideoAdReward", placeId, SUCCESS) == 1, 2000));
        assertTrue(waitFor(() -> JniService.checkAd(3, "int_free"), 2000));
    }

    @Test
    public void closedPlacementRefusesTheShow() {
        SdkManager.getAdManager().AddAdObject(rule("int_off", 3, 0, 9999, 0));
        // Status 0 makes checkAd false, and a show is answered with one FAILED callback and no
        // CALL_AD_SHOW.
        assertFalse(JniService.checkAd(3, "int_off"));
        JniService.showAd(3, "int_off");
        assertEquals(1, count("OnVideoAdReward", "int_off", FAILED));
        assertEquals(0, count("AdStatusListen", "int_off", CallStatus.CALL_AD_SHOW.getValue()));
    }

    @Test
    public void totalCapsTheShowsAlsoAfterARestart() {
        String capped = rule("int_cap", 3, 1, 1, 0);
        SdkManager.getAdManager().AddAdObject(capped);
        showInterstitial("int_cap");
        // A total of 1 is used up by the single show.
        assertFalse(JniService.checkAd(3, "int_cap"));
        // A restarted ad manager reads the persisted count.
        slAdManager restarted = new slAdManager();
        restarted.AddAdObject(capped);
        assertFalse(restarted.checkAd(3, "int_cap"));
        assertTrue(restarted.checkAd(3, "int_free"));
    }

    @Test
    public void cooldownBlocksASecondShow() {
        SdkManager.getAdManager().AddAdObject(rule("int_cd", 3, 1, 9999, 20));
        showInterstitial("int_cd");
        // Right after the show, the 20 s cooldown refuses both the check and the show.
        assertFalse(JniService.checkAd(3, "int_cd"));
        JniService.showAd(3, "int_cd");
        assertEquals(1, count("OnVideoAdReward", "int_cd", FAILED));
        // The cooldown counts from the last show (the clock is the wall clock): 20 s later.
        SdkManager.getAdManager().GetAdObject("int_cd").mLastTime -= 20_000;
        assertTrue(JniService.checkAd(3, "int_cd"));
    }

    @Test
    public void protectionTimeCountsFromTheFirstStart() {
        // rule fixes ProtectionTime at 0, so the text is swapped to set 60 s.
        SdkManager.getAdManager().AddAdObject(rule("int_protect", 3, 1, 9999, 0).replace("\"ProtectionTime\":0", "\"ProtectionTime\":60"));
        assertFalse(JniService.checkAd(3, "int_protect"));
        // The first start was stored; 60 s after it the placement is allowed.
        Prefs.putLong(EventKeys.FirstOpenTime, Prefs.getLong(EventKeys.FirstOpenTime) - 60_000);
        assertTrue(JniService.checkAd(3, "int_protect"));
    }

    @Test
    public void fifthInterstitialShowLogsItsEventConfig() {
        // The config asset's int_show_5 logs IntShow_5 at every fifth interstitial show.
        for (long n = SdkManager.getRevenueConfig().getLong("IntShow_5"); n < 5; n++) {
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.startsWith("logEvent IntShow_5")));
            SdkManager.getAdManager().AddAdObject(rule("int_count" + n, 3, 1, 9999, 0));
            showInterstitial("int_count" + n);
        }
        assertTrue(logged("FirebaseAnalytics", "logEvent IntShow_5 Bundle[{value=5.0}]"));
        // After the event is logged, its counter starts again at 0.
        assertEquals(0L, (long) SdkManager.getRevenueConfig().getLong("IntShow_5"));
    }

    @Test
    public void remoteTypeSwapsBannerAndNativeBanner() {
        // The rule's AdType decides where the ad shows: a type 2 show of banner_as_native goes to
        // the native banner frame, and a type 8 show of native_as_banner goes to the bottom
        // banner.
        SdkManager.getAdManager().AddAdObject(rule("banner_as_native", 8, 1, 9999, 0));
        SdkManager.getAdManager().AddAdObject(rule("native_as_banner", 2, 1, 9999, 0));
        View banner = app.get().findViewById(R.id.portrait_container);
        View nativeBanner = app.get().findViewById(R.id.nativeBannerFrame);

        JniService.showAd(2, "banner_as_native");
        assertTrue(waitFor(() -> nativeBanner.getVisibility() == View.VISIBLE, 500));
        assertEquals(View.GONE, banner.getVisibility());
        // The close uses the type that was actually shown (8), not the one that was requested.
        JniService.closeAd(8);

        JniService.showAd(8, "native_as_banner");
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE, 500));
        assertEquals(View.GONE, nativeBanner.getVisibility());
        JniService.closeAd(2);
        // Lets the close finish before the next test.
        idle(100);
    }

    @Test
    public void sceneEntryPicksTheUnitIndex() {
        // The shipped AdScene maps int_scene_2 to unit 2; the config has one interstitial unit.
        assertTrue(JniService.checkAd(3, "int_free"));
        // int_scene_2 maps to unit 2, which the config lacks, so it is refused while int_free, on
        // the loaded unit, is allowed.
        assertFalse(JniService.checkAd(3, "int_scene_2"));
        JniService.showAd(3, "int_scene_2");
        assertEquals(1, count("OnVideoAdReward", "int_scene_2", FAILED));
    }
}
