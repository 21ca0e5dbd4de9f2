package ad.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Message;

import app.callback.AdCheckListener;
import app.callback.MessageListener;

/**
 * The activity side of the splash and resume ads: the activity it runs in, the splash state, and
 * the dispatcher's messages 1003 and 1004.
 */
public abstract class SplashHost implements MessageListener {
    private Activity mActivity;
    protected boolean splashImageSet = false;
    protected int splashImageRes = 0;
    protected boolean adEnabled = true;
    protected boolean resumeAdEnabled = true;
    protected boolean openingUrl = false;
    protected AdCheckListener adCheckListener;

    protected SplashHost(Activity activity, int splashImageRes) {
        this.mActivity = activity;
        this.splashImageRes = splashImageRes;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mActivity.getApplication();
    }
}
