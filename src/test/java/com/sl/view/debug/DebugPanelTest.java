package com.sl.view.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sl.util.debug.slDebug;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * With debug on, the splash's debug button opens the debug panel, a tap closes it, and the log
 * view shows the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {
    @Test
    public void debugButtonOpensThePanelAndTheLogShows() {
        // The config is loaded once; the debug flag it sets is turned on before the start.
        SdkManager.init(RuntimeEnvironment.getApplication());
        slDebug.debugFlag = true;
        Activity app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        View panel = app.findViewById(R.id.debug_view);
        assertEquals(View.GONE, panel.getVisibility());
        View button = app.findViewById(R.id.debug_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        String state = ((TextView) panel).getText().toString();
        assertTrue(state, state.contains("debug: true") && state.contains("sl_ad: true"));
        // A tap on the panel closes it; the button opens it again.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(app.findViewById(R.id.log_view).isShown());
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        JniService.appLaunched();
        shadowOf(Looper.getMainLooper()).idle();
        String log = ((TextView) app.findViewById(R.id.log_view)).getText().toString();
        assertTrue(log, log.contains("sl_common: app launched"));
    }
}
