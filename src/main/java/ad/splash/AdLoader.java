package ad.splash;

import android.app.Activity;

import app.callback.LifecycleCallback;

import com.sl.ad.data.slAdParam;

import sdk.SdkManager;

/**
 * Shows one placement through the ad manager. placeType is the ad type number (slAdsType).
 */
public class AdLoader {

    /**
     * onOpen follows a show the manager accepted; onClose follows once the request is done, shown
     * or not, so the caller can drop this loader.
     */
    public void load(Activity activity, String placeId, String placeType, LifecycleCallback callback) {
        slAdParam adParam = slAdParam.Create();
        adParam.mCpPlaceId = placeId;
        adParam.mType = Integer.parseInt(placeType);
        if (SdkManager.getAdManager().showConfigAd(adParam)) {
            callback.onOpen();
        }
        adParam.Recycle();
        callback.onClose();
    }
}
