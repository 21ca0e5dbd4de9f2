/*
 * Drives AppActivity under Robolectric to check the update dialog that a remote app_update_long
 * brings up at the start: its texts and buttons, the store intent that its confirm button starts,
 * and that a forced update hides the cancel button. The remote value is placed among the Firebase
 * defaults between create and start. awaitDialog advances the main looper until ShadowAlertDialog
 * reports a newer dialog. A long pause after the store intent then checks that no resume ad is
 * displayed.
 */
package ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

/**
 * The update dialog: a remote app_update_long of 3 makes the start show it with the texts of
 * app_update_info.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * Polls up to 300 rounds of 100 ms looper time, plus 10 ms real sleep so background threads
     * can progress. If nothing new appears, it returns the latest dialog anyway, which may still
     * be old or null.
     */
    private static AlertDialog awaitDialog(AlertDialog old) throws InterruptedException {
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == old; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CharSequence button(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        // A hidden button reads as null, so the forced dialog's absent cancel button is checked
        // with assertNull.
        return button.getVisibility() == View.VISIBLE ? button.getText() : null;
    }

    @Test
    public void startAsksForTheUpdateAndConfirmOpensItsUrl() throws Exception {
        // Only create runs here, so the remote defaults can change before start triggers the
        // update check.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        // The remote value that asks for the app's own dialog, in before the remote config's pass.
        Map<String, Object> remote = new HashMap<>();
        // The current defaults are copied as strings first, because setDefaultsAsync replaces the
        // whole default set.
        FirebaseRemoteConfig.getInstance().getAll().forEach((k, v) -> remote.put(k, v.asString()));
        remote.put("app_update_long", 3);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        controller.start().resume().visible();
        Activity app = controller.get();
        // Passing null waits for the first dialog of the run.
        AlertDialog dialog = awaitDialog(null);
        assertNotNull("the start shows the update dialog", dialog);
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version is ready.", shadowOf(dialog).getMessage().toString());
        assertEquals("Update", button(dialog, DialogInterface.BUTTON_POSITIVE).toString());
        assertEquals("Later", button(dialog, DialogInterface.BUTTON_NEGATIVE).toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=sliding.tile.crush.sport.puzzle.game", opened.getDataString());
        // Coming back from the opened url shows no resume ad, however long the pause.
        controller.pause();
        // Sixty seconds exceeds the 30 s resume interval, so the absence of onAdDisplayed comes
        // from returning from the opened url, not from a short pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse("no resume ad", ShadowLog.getLogsForTag("sl_max").stream().anyMatch(l -> l.msg.contains("onAdDisplayed")));

        // A forced update has no cancel button.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("app_update_info",
                "{\"url\":\"https://example.com/\",\"title\":\"T\",\"content\":\"C\",\"sureBtnTitle\":\"OK\",\"cancelTitle\":\"No\",\"forceUpdate\":true}"));
        // Called directly to show the dialog again, now that the defaults hold only the forced
        // app_update_info.
        SdkManager.getHost().showUpdateDialogAsync();
        // Passing the first dialog makes the wait end only when a new dialog appears.
        AlertDialog forced = awaitDialog(dialog);
        assertNotSame(dialog, forced);
        assertEquals("OK", button(forced, DialogInterface.BUTTON_POSITIVE).toString());
        assertNull(button(forced, DialogInterface.BUTTON_NEGATIVE));
    }
}
