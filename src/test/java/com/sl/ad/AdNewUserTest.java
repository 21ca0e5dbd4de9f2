/*
 * Checks that the remote new_user_int_double keeps interstitials off for a new user, counted from
 * the stored first-open time. The value is added to the remote config defaults between create()
 * and start(), so it is in place when the app starts. Moving FirstOpenTime back by the window then
 * lets the interstitial through.
 */
package com.sl.ad;

import static com.sl.ad.AdApp.idle;
import static com.sl.ad.AdApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.events.EventKeys;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

import util.Prefs;

/**
 * The remote new_user_int_double keeps interstitials off for a new user, counted from the first
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNewUserTest {
    @Test
    public void newUserGetsNoInterstitialUntilItsTimeEnds() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create();
        Map<String, Object> remote = new HashMap<>();
        // Copies every current remote value as a string, so replacing the defaults with this map
        // keeps them all and adds only the new key.
        FirebaseRemoteConfig.getInstance().getAll().forEach((k, v) -> remote.put(k, v.asString()));
        remote.put("new_user_int_double", 600);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        app.start().resume().visible();
        assertTrue(waitFor(() -> SdkManager.getAdManager().GetAdObject("int_1") != null, 60_000));
        idle(2000);

        assertFalse(JniService.checkAd(3, "int_new"));
        // 600 s is 600_000 ms, so moving the first open back by that amount puts the user exactly
        // at the end of the window.
        Prefs.putLong(EventKeys.FirstOpenTime, Prefs.getLong(EventKeys.FirstOpenTime) - 600_000);
        assertTrue(JniService.checkAd(3, "int_new"));
    }
}
