package ad.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;

import app.callback.AdCheckListener;
import app.callback.MessageListener;

import com.sl.ad.data.slAdParam;

import sdk.SdkManager;

/**
 * The activity side of the splash and resume ads: the activity it runs in, the splash state, the
 * full-screen ad state the ad units report, and the dispatcher's messages 1003 and 1004.
 */
public abstract class SplashHost implements MessageListener {
    protected boolean splashImageSet = false;
    protected int splashImageRes = 0;
    protected boolean adEnabled = true;
    protected boolean resumeAdEnabled = true;
    protected boolean openingUrl = false;
    protected AdCheckListener adCheckListener;
    // An interstitial, reward or splash ad is on screen.
    protected boolean fullScreenAdShowing = false;
    // Interstitials shown (or failed while showing) since start.
    protected int showCount = 0;

    /**
     * The game's activity; the concrete host gives it.
     */
    public abstract Activity getActivity();

    public Application getApplication() {
        return getActivity().getApplication();
    }

    public void startIntent(Intent intent) {
        getActivity().startActivity(intent);
    }

    /**
     * The splash view itself lives in SplashAdBase, which queues message 1003.
     */
    public void scheduleHide(long delay) {
    }

    public void setSplashVisible(boolean visible) {
    }

    /**
     * When a full-screen ad goes away, the splash image that covered the game goes too.
     */
    public void setFullScreenAdShowing(boolean showing) {
        fullScreenAdShowing = showing;
        if (!showing) {
            scheduleHide(0);
        }
    }

    public void addShowCount(int count) {
        showCount += count;
    }

    /**
     * 1003 hides the splash image. 1004 carries a pooled slAdParam: it is shown, the splash is
     * hidden after 500 ms when that fails, then the param goes back to its pool.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 1003) {
            setSplashVisible(false);
        } else if (msg.what == 1004) {
            slAdParam adParam = (slAdParam) msg.obj;
            if (!SdkManager.getAdManager().showConfigAd(adParam)) {
                scheduleHide(500);
            }
            adParam.Recycle();
        }
    }
}
