/*
 * Callbacks for ad events: generic, clicked, failed, shown and closed.
 */
package ads;

import admodel.AdEvent;

public interface AdEventListener {
    void onAdEvent(AdEvent adEvent);

    void onAdClicked();
    void onAdFailed();
    void onAdShown();
    void onAdClosed();
}
