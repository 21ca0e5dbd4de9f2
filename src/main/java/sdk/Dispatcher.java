/*
 * Routes messages posted to the main looper. handleMessage checks each message's what value and
 * passes it to the sl_ad adapter or the splash host, both looked up through SdkManager when the
 * message is delivered.
 */
package sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sl.adapter.slAdAdapter;

/**
 * The SDK's main-looper Handler. Messages 8003 and 190000-195999 go to the sl_ad module, 1003 and
 * 1004 to the splash host.
 */
public class Dispatcher extends Handler {
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posts
     * the message.
     */
    Dispatcher() {
        super(Looper.getMainLooper());
    }

    public boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        return sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8003 || (msg.what >= 190000 && msg.what <= 195999)) {
            slAdAdapter ad = SdkManager.getInstance().findAdapter("sl_ad");
            // If sl_ad is not registered, the message is dropped; any other what value is ignored
            // the same way.
            if (ad != null) {
                ad.myHandleMessage(msg);
            }
        } else if (msg.what == 1003 || msg.what == 1004) {
            if (SdkManager.getHost() != null) {
                SdkManager.getHost().onMessage(msg);
            }
        }
    }
}
