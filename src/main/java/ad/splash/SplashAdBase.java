/*
 * Drives the splash and ad screens layered over the host activity: it inflates the splash image,
 * the loading overlay and the debug panel into the activity's content, and decides on resume
 * whether to show a splash or an interstitial ad. Most public entry points post their view work to
 * the SDK dispatcher, so the change happens later through the dispatcher rather than inside the
 * caller. checkSplashAd is the resume path: it checks ad removal, adapter presence, the inherited
 * enable and URL-opening flags, and the pause timeout. It then shows an ad directly or sends a
 * delayed dispatcher message. The ad loader is shared with AdCloseCallback, which clears it when
 * an ad closes.
 */
package ad.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callback.AdCheckListener;
import app.callback.LifecycleCallback;

import sliding.tile.crush.sport.puzzle.game.R;

import com.alibaba.fastjson2.JSONObject;
import com.sl.ad.data.slAdParam;
import com.sl.ad.slAdsType;
import com.sl.util.debug.slDebug;
import com.sl.view.debug.slDebugView;
import com.sl.view.debug.slDraggableLogView;

import analytics.events.EventKeys;

import sdk.SdkManager;

public abstract class SplashAdBase extends SplashHost {
    /**
     * Null until initSplashImage finds it in the inflated layout; each later use checks for null
     * first.
     */
    protected ImageView splashImage = null;
    slDraggableLogView logView;
    View debugContainer;
    slDebugView debugView;
    /**
     * Reused across requests until AdCloseCallback clears it on ad close, after which requestAd
     * builds a new one.
     */
    AdLoader adLoader;
    /**
     * Created and added to the activity on the first showLoadingView; later calls only change its
     * visibility.
     */
    View loadingView;

    /**
     * Adds the debug panel over the activity content and hands its log view to the SDK. It leaves
     * the panel hidden until setDebugVisible shows it.
     */
    private void initDebugViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        debugContainer = inflater.inflate(R.layout.debug_panel, null);
        if (null == debugContainer) {
            return;
        }
        getActivity().addContentView(debugContainer, lp);

        this.debugView = getActivity().findViewById(R.id.debug_view);
        this.logView = getActivity().findViewById(R.id.log_view);
        SdkManager.attachLogView(this.logView);

        debugContainer.setVisibility(View.GONE);
        debugView.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        if (null == loadingView) {
            return;
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs through the dispatcher via loadAdOrFallback; each load gets a new close callback bound
     * to this host.
     */
    private void requestAd(String placeId, String placeType) {
        if (null == adLoader) {
            adLoader = SdkManager.createAdLoader();
        }
        adLoader.load(getActivity(), placeId, placeType, new AdCloseCallback(this));
    }

    private void showLoadingView() {
        if (null == loadingView) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            loadingView = inflater.inflate(R.layout.loading, null);
            // If inflation yields nothing, the field stays null, so the next call tries again to
            // create and add the view.
            if (null == loadingView) {
                return;
            }
            getActivity().addContentView(loadingView, lp);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The resource is applied at most once, guarded by the same flag initSplashImage sets.
     * Visibility then goes through setSplashVisible, so the inherited state and the image view
     * change together.
     */
    private void showSplashImage() {
        if (!splashImageSet) {
            splashImageSet = true;
            splashImage.setImageResource(splashImageRes);
        }
        setSplashVisible(true);
    }

    // Intent的打开URL
    private void openUrl(String originUrl) {
        Uri uri = Uri.parse(originUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startIntent(intent);
    }

    /**
     * Reads the update description from remote config as JSON with url, title, content,
     * button-text and force-update keys. Any exception while parsing or building the dialog is
     * only logged.
     */
    private void showUpdateDialog() {
        String updateData = SdkManager.getRemoteConfig().getRemoteString(EventKeys.AppUpdateInfo);
        try {
            JSONObject updateObj = JSONObject.parseObject(updateData);
            String url = updateObj.getString("url");
            UpdateDialog.Builder builder = new UpdateDialog.Builder();
            UpdateDialog.show(builder
                    .title(updateObj.getString("title"))
                    .content(updateObj.getString("content"))

                    .activity(getActivity())
                    .confirmText(updateObj.getString(EventKeys.SureBtnTitle))
                    .cancelText(updateObj.getString(EventKeys.CancelTitle))

                    .forceUpdate(updateObj.getBooleanValue(EventKeys.ForceUpdate))
                    .cancelable(false)
                    .autoDismiss(true)
                    .callback(new LifecycleCallback() {
                        @Override
                        public void onOpen() {

                        }

                        // Runs on any close, confirm or cancel alike, and opens the update URL
                        // through the host when one was given.
                        @Override
                        public void onClose() {
                            if (!TextUtils.isEmpty(url)) {
                                SdkManager.getHost().openUrlSafely(url);
                            }
                        }
                    }));
        } catch (Exception e) {
            slDebug.LogE("sl_common", e);
        }
    }

    /**
     * The remote lock-screen time is in seconds and is compared in milliseconds; zero falls back
     * to one second. For example, 2.5 gives 2500, so a lastPauseTime of 3000 times out and one of
     * 2000 does not.
     */
    public boolean isTimeout(long lastPauseTime) {
        double timeout = SdkManager.getRemoteConfig().getRemoteDouble(EventKeys.LockScreenTime);
        return lastPauseTime >= (timeout != 0 ? (long) (timeout * 1000) : 1000);
    }

    /**
     * Posts the load to the dispatcher; if posting throws ActivityNotFoundException, the place id
     * is passed to openUrlSafely instead.
     */
    public void loadAdOrFallback(String placeId, String placeType) {
        try {
            SdkManager.getDispatcher().post(() -> requestAd(placeId, placeType));
        } catch (ActivityNotFoundException e) {
            slDebug.LogE("sl_common", e);
            openUrlSafely(placeId);
        }
    }

    /**
     * Builds the splash layer: adds the layout, sets center-crop scaling, and applies the image
     * resource when one is configured. It also shows the debug button, which only has an effect in
     * debug builds.
     */
    public void initSplashImage() {
        try {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View splashView = inflater.inflate(R.layout.splash, null);
            if (null != splashView) {
                getActivity().addContentView(splashView, lp);
                splashImage = getActivity().findViewById(R.id.splash_image);
                if (null != splashImage) {
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (0 != splashImageRes) {
                    if (null != splashImage) {
                        splashImageSet = true;
                        splashImage.setImageResource(splashImageRes);
                    }
                }

                setDebugButtonVisible(true);
            }

            if (slDebug.IsDebug()) {
                initDebugViews();
            }
        } catch (Exception e) {
            slDebug.LogE("sl_common", e);
        }

        // Runs even after a failure above, so a found image starts hidden until showSplashImage
        // makes it visible.
        if (null != splashImage) {
            splashImage.setVisibility(View.GONE);
        }
    }

    public void logDebugState(boolean jumpOut) {
        if (slDebug.IsDebug()) {
        }
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    /**
     * Creates the debug panel on first use, so it can be opened even when initSplashImage did not
     * build it.
     */
    public void setDebugVisible(boolean visible) {
        try {
            if (null == debugView) {
                initDebugViews();
            }

            if (null != debugView) {
                if (visible) {
                    debugContainer.setVisibility(View.VISIBLE);
                    debugView.setVisibility(View.VISIBLE);
                    debugView.refresh();
                } else {
                    debugContainer.setVisibility(View.GONE);
                    debugView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            slDebug.LogE("sl_common", e);
        }
    }

    /**
     * Only debug builds touch the button; its click goes through the SDK host rather than straight
     * to this instance.
     */
    public void setDebugButtonVisible(boolean visible) {
        if (slDebug.IsDebug()) {
            Button button = getActivity().findViewById(R.id.debug_button);
            if (null != button) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SdkManager.getHost().setDebugVisible(true);
                    }
                });

                if (visible) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示转场界面
     */
    public void showLoadingViewAsync() {
        // Without an activity there is nothing to add the view to, so the call is dropped instead
        // of posted.
        if (null == getActivity()) {
            return;
        }
        SdkManager.getDispatcher().post(() -> showLoadingView());
    }

    public void showSplashImageAsync() {
        // Both the image and the activity are checked here; the posted task does not check them
        // again.
        if (null == splashImage || null == getActivity()) {
            return;
        }
        SdkManager.getDispatcher().post(() -> showSplashImage());
    }

    /**
     * Picks the placement. Star users get the star-favor splash type when its adapter exists,
     * keeping the splash place id. Other users get the interstitial place id and type when the
     * open-splash flag is off. Every remaining case uses the splash type.
     */
    public void loadSplashAd(int adParamType, long lastPauseTime) {
        if (!adEnabled) {
            return;
        }
        // Both the inherited resume flag and the pause timeout must pass; otherwise nothing is
        // shown or sent.
        if (resumeAdEnabled && isTimeout(lastPauseTime)) {
            String placeId = SdkManager.getConfig().getOtherString("lib_ad_splash_place_id");
            // ad type: 7 splash, 15 star favor splash, 14 interstitial
            int type = slAdsType.AT_Splash;
            if (SdkManager.getUserState().isStarUser()) {
                if (null != SdkManager.getInstance().findAdapter("sl_star_favor_splash")) {
                    type = slAdsType.StarFavorSplash;
                }
            } else {
                boolean useStartAd = SdkManager.getConfig().getOtherBool("lib_ad_open_splash");
                if (!useStartAd) {
                    placeId = SdkManager.getConfig().getOtherString("lib_ad_int_place_id");
                    type = slAdsType.AT_IntGraphic;
                }
            }
            // The splash image is posted first; the ad parameters reach the dispatcher as message
            // 1004, 800 ms later.
            showSplashImageAsync();
            slAdParam adParam = slAdParam.Create();
            adParam.mCpPlaceId = placeId;
            adParam.mType = type;
            adParam.mValue = 0;
            SdkManager.getDispatcher().sendMessageDelayed(1004, adParam, 800);
        }
    }

    /**
     * Marks a URL as being opened before posting, and checkSplashAd skips ads while the flag is
     * set. Here the flag is cleared only if posting throws.
     */
    public void openUrlSafely(String url) {
        try {
            openingUrl = true;
            SdkManager.getDispatcher().post(() -> openUrl(url));
        } catch (ActivityNotFoundException e) {
            openingUrl = false;
            slDebug.LogE("sl_common", e);
        }
    }

    /**
     * Besides the inherited hide, message 1003 is queued for the same delay, but only while the
     * splash image is visible.
     */
    @Override
    public void scheduleHide(long delay) {
        super.scheduleHide(delay);
        if (null != splashImage) {
            if (View.VISIBLE == splashImage.getVisibility()) {
                SdkManager.getDispatcher().sendEmptyMessageDelayed(1003, delay);
            }
        }
    }

    @Override
    public void setSplashVisible(boolean visible) {
        super.setSplashVisible(visible);
        if (null != splashImage) {
            if (visible) {
                slDebug.LogD("sl_common", "Show ImageView");
                splashImage.setVisibility(View.VISIBLE);
            } else {
                slDebug.LogD("sl_common", "Close ImageView");
                splashImage.setVisibility(View.GONE);
            }
        }
    }

    public void showUpdateDialogAsync() {
        SdkManager.getDispatcher().post(() -> showUpdateDialog());
    }

    /**
     * Resume check. Users with ads removed, or a missing sl_ad adapter, end here without notifying
     * the listener. Otherwise the listener is called with null after the ad decision, whether or
     * not an ad was shown.
     */
    public void checkSplashAd(long lastPauseTime) {
        if (SdkManager.getUserState().isAdRemoved()) {
            slDebug.LogD("sl_common", "Check the ad removal status.");
            return;
        }
        if (null != SdkManager.getInstance().findAdapter("sl_ad")) {
            if (adEnabled && !openingUrl) {
                boolean useStartAd = SdkManager.getConfig().getOtherBool("lib_ad_open_splash");
                // With the open-splash flag off, loadSplashAd chooses the placement and delays the
                // request.
                if (!useStartAd) {
                    loadSplashAd(2, lastPauseTime);
                } else {
                    // With the flag on, a timed-out pause shows the configured splash at once; if
                    // showConfigAd returns false, a hide is scheduled in 500 ms.
                    if (isTimeout(lastPauseTime)) {
                        slAdParam adParam = slAdParam.Create();
                        adParam.mCpPlaceId = SdkManager.getConfig().getOtherString("lib_ad_splash_place_id");
                        adParam.mType = slAdsType.AT_Splash;
                        adParam.mValue = 0;
                        if (!SdkManager.getAdManager().showConfigAd(adParam)) {
                            scheduleHide(500);
                        }
                        // Recycled after use, whatever showConfigAd returned.
                        adParam.Recycle();
                    }
                }
            }
            AdCheckListener listener;
            // Read once into a local, so the null check and the call see the same listener.
            if (null != (listener = adCheckListener)) {
                listener.onChecked(null);
            }
        }
    }

    /**
     * 隐藏转场界面
     */
    public void hideLoadingViewAsync() {
        if (null == getActivity()) {
            return;
        }
        SdkManager.getDispatcher().post(() -> hideLoadingView());
    }
}
