package ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * The splash image at the app start: shown by the start, hidden 500 ms after the game reports
 * that it has launched. The shipped config has debug off.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashShowsUntilTheGameHasLaunched() {
        Activity app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible().get();
        idle(3000);
        ImageView splash = app.findViewById(R.id.splash_image);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());

        JniService.appLaunched();
        idle(499);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(1);
        assertEquals(View.GONE, splash.getVisibility());

        // Debug off: no debug button, no debug panel.
        assertEquals(View.GONE, app.findViewById(R.id.debug_button).getVisibility());
        assertNull(app.findViewById(R.id.debug_view));
    }
}
