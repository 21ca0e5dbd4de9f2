package sliding.tile.crush.sport.puzzle.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import billing.BillingServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

/**
 * The start command (README): launches the game's activity under Robolectric through
 * create/start/resume, runs the main looper until the start-up work is done, and prints the app's
 * log, with the payment provider's stand-in listening. It asserts nothing, and its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The payment provider's stand-in, with the secret the config gives the client.
        SdkManager.init(RuntimeEnvironment.getApplication());
        BillingServer billing = BillingServer.start(18080, SdkManager.getConfig().getOtherString("zalvitor_secret_id"),
                SdkManager.getConfig().getOtherString("zalvitor_secret_key"));
        Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        billing.stop();
    }
}
