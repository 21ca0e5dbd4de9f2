package ad.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * The loading view over a rewarded ad. Only units in AutoInt mode 2 or 3 show it, and those load
 * when the game asks for the placement (onLoadConfigAd); the shipped rewarded unit is mode 1, so
 * the test sets mode 3 before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static long shown(String head) {
        return ShadowLog.getLogsForTag("sl_max").stream().filter(l -> l.msg.startsWith(head)).count();
    }

    @Test
    public void loadingViewCoversTheRewardedAdUntilItDisplays() throws InterruptedException {
        SdkManager.init(RuntimeEnvironment.getApplication());
        SdkManager.getConfig().getConfig().getJSONObject("Max").getJSONObject("lib_rv_unit_Id").put("AutoInt", 3);
        Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        SdkManager.getAdManager().onLoadConfigAd("{\"mType\":4,\"mCpPlaceId\":\"reward_1\"}");
        for (int i = 0; i < 300 && shown("[ad type 4] onAdLoaded") == 0; i++) {
            idle(100);
            Thread.sleep(10);
        }

        SplashAdBase host = SdkManager.getHost();
        int[] during = {-1};
        JniService.showAd(4, "reward_1");
        // Runs after the show request and before the ad's own callbacks.
        new Handler(Looper.getMainLooper()).post(() -> during[0] = host.loadingView.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, during[0]);
        assertEquals(1, shown("[ad type 4] onAdDisplayed"));
        assertEquals(View.GONE, host.loadingView.getVisibility());
    }
}
