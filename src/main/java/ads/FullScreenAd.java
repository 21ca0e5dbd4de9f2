/*
 * A full-screen ad that reports readiness and shows on an activity.
 */
package ads;

import android.app.Activity;

public interface FullScreenAd {
    boolean isReady();
    void show(Activity activity);
}
