/*
 * Passed with each ad load; closing the ad clears the host's loader so the next request builds a
 * new one.
 */
package ad.splash;

import app.callback.LifecycleCallback;

class AdCloseCallback implements LifecycleCallback {
    final SplashAdBase splashAd;

    AdCloseCallback(SplashAdBase splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {
        this.splashAd.adLoader = null;
    }
}
