/*
 * Tests ad jobs on an app that the first test starts through AdApp.start and the later tests
 * reuse, with the ad units from the config and the app's listener forwarding to the script. Ad
 * types are passed as numbers: 1 and 2 for the banners, 3 for interstitials, 4 for rewarded ads, 5
 * for native ads and 8 for the native banner. Results are read from the script's callbacks, from
 * view visibility and from the FirebaseAnalytics log. Each test waits until its unit has loaded
 * again before it ends, so the next test finds the unit ready.
 */
package com.sl.ad;

import static com.sl.ad.AdApp.count;
import static com.sl.ad.AdApp.idle;
import static com.sl.ad.AdApp.logged;
import static com.sl.ad.AdApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import analytics.events.CallStatus;

import com.applovin.impl.StubAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.sl.ad.data.slAdParam;
import com.sl.ad.data.slAdParamUnit;
import com.sl.ad.data.slAdRevenueData;
import com.sl.applovin.core.ad.slAdNative;
import com.sl.applovin.core.ad.slAdNativeBanner;
import com.sl.applovin.core.slApplovinMaxMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

import track.TrackAdapter;

import util.ScreenUtil;

/**
 * The ad jobs through the app as it starts (config "Max" units, the app's listener forwarding to
 * the script). The app starts once per class; each test leaves its units loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    private static final int SUCCESS = CallStatus.CALL_SUCCESS.getValue();
    private static ActivityController<AppActivity> app;

    @Before
    public void startOnce() {
        if (app == null) {
            app = AdApp.start();
        }
    }

    /**
     * Looks the view up in the shared started activity.
     */
    private static View view(int id) {
        return app.get().findViewById(id);
    }

    @Test
    public void interstitialShowsReportsAndReloads() {
        assertTrue(JniService.checkAd(3, "int_1"));
        JniService.showAd(3, "int_1");
        // A completed show gives one SUCCESS reward callback and an AdStatusListen with
        // CALL_AD_SHOW and mIsReady set, plus one SUCCESS status.
        assertTrue(waitFor(() -> count("OnVideoAdReward", "int_1", SUCCESS) == 1, 2000));
        assertTrue(AdApp.script("AdStatusListen").stream().anyMatch(i -> "int_1".equals(i.getString("mPlaceId"))
                && i.getIntValue("mStatus") == CallStatus.CALL_AD_SHOW.getValue() && i.getBooleanValue("mIsReady")));
        assertEquals(1, count("AdStatusListen", "int_1", SUCCESS));
        // The shown ad is gone until the unit's reload comes back.
        assertFalse(JniService.checkAd(3, "int_next"));
        assertTrue(waitFor(() -> JniService.checkAd(3, "int_next"), 2000));
    }

    @Test
    public void rewardedCompletedOrClosedEarly() throws Exception {
        JniService.showAd(4, "rv_1");
        assertTrue(waitFor(() -> count("OnVideoAdReward", "rv_1", SUCCESS) == 1, 2000));
        assertTrue(waitFor(() -> JniService.checkAd(4, "rv_next"), 2000));

        // The SDK reports a view that the user closes before the reward: displayed, then hidden.
        Object unit = slApplovinMaxMgr.getInstance().getAdObj(4, 1);
        // Reaches the SDK listener of rewarded unit 1 by reflection, so a display and a hide
        // without a reward can be fed in directly.
        MaxRewardedAdListener sdk = (MaxRewardedAdListener) AdApp.field(AdApp.field(unit, "rewardedAd"), "listener");
        MaxAd ad = new StubAd("reward_unit_1", MaxAdFormat.REWARDED);
        sdk.onAdDisplayed(ad);
        sdk.onAdHidden(ad);
        // A hide without a reward adds one CALL_CLOSE, and the SUCCESS count stays at the 1 from
        // the earlier show.
        assertEquals(1, count("OnVideoAdReward", "rv_1", CallStatus.CALL_CLOSE.getValue()));
        assertEquals(1, count("OnVideoAdReward", "rv_1", SUCCESS));
        idle(300);
    }

    @Test
    public void bannersShowInTheirContainersAndClose() {
        // Each row holds an ad type, its outer container and the view that holds the MaxAdView;
        // type 1 uses one container for both.
        int[][] banners = {{2, R.id.portrait_container, R.id.portrait_banner_container}, {1, R.id.single_banner_container, R.id.single_banner_container}};
        for (int[] b : banners) {
            JniService.showAd(b[0], "banner_" + b[0]);
            assertTrue(waitFor(() -> view(b[1]).getVisibility() == View.VISIBLE, 500));
            View adView = ((ViewGroup) view(b[2])).getChildAt(0);
            assertTrue(adView instanceof MaxAdView && adView.getVisibility() == View.VISIBLE);
            JniService.closeAd(b[0]);
            idle(100);
            assertEquals(View.GONE, view(b[1]).getVisibility());
        }
    }

    @Test
    public void nativeShowsAtItsPositionAndSizeAndCloses() {
        // The script's compact form: type#place#x#y#width#height#index; the close comes as JSON.
        SdkManager.getAdManager().showConfigAd("5#native_1#10#20#300#250#1");
        ViewGroup container = (ViewGroup) view(R.id.nativeContainer);
        assertTrue(waitFor(() -> container.getVisibility() == View.VISIBLE, 500));
        assertEquals(1, container.getChildCount());
        assertEquals(10f, container.getX(), 0f);
        assertEquals(20f, container.getY(), 0f);
        assertEquals(ScreenUtil.dpToPx(app.get(), 300), container.getLayoutParams().width);
        assertEquals(ScreenUtil.dpToPx(app.get(), 250), container.getLayoutParams().height);

        // The close clears the container as well as hiding it.
        SdkManager.getAdManager().closeConfigAd("{\"mType\":5,\"mCpPlaceId\":\"native_1\"}");
        idle(100);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeUnitsWithoutTheirViewsDoNothing() throws Exception {
        // A plain Activity has none of the app's ad views, so the native units below run without
        // their containers.
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        slAdParamUnit unit = new slAdParamUnit();
        unit.Value = "native_unit_bare";
        slAdParam param = slAdParam.Create();
        param.mCpPlaceId = "native_bare";
        param.mPosX = 10;
        // a native show before initAd, and after it in a layout with no native container
        slAdNative nativeAd = new slAdNative(bare, unit, 5);
        // The test sets the unit's _adBase by reflection to the Max manager.
        ReflectionHelpers.setField(nativeAd, "_adBase", slApplovinMaxMgr.getInstance());
        nativeAd.showAd(param);
        // A show before initAd and one after it, in a layout with no native container, both return
        // without throwing; the place id is still recorded.
        nativeAd.initAd();
        nativeAd.showAd(param);
        assertEquals("native_bare", AdApp.field(nativeAd, "mPlaceId"));
        // a native banner in a layout with neither its frame nor its content view
        slAdNativeBanner banner = new slAdNativeBanner(bare, unit, 8);
        ReflectionHelpers.setField(banner, "_adBase", slApplovinMaxMgr.getInstance());
        banner.initAd();
        // The native banner counts as initialised even with neither its frame nor its content
        // view.
        assertTrue((Boolean) AdApp.field(banner, "mIsInit"));
    }

    @Test
    public void appOpenShowsOnReturnWhenReady() {
        app.pause();
        // 31 s in the background before the resume; the app-open revenue log shows that the ad was
        // shown on the return.
        idle(31_000);
        app.resume();
        assertTrue(waitFor(() -> logged("FirebaseAnalytics", "Ad_Impression_Revenue", "ad_format=APPOPEN"), 1000));
        idle(300);
    }

    @Test
    public void revenueReachesFirebaseAndEachTracker() {
        List<slAdRevenueData> tracked = new ArrayList<>();
        SdkManager.getInstance().addAdapters("sl_singular", new TrackAdapter() {
            @Override
            public void trackAdRevenue(slAdRevenueData data) {
                // Copies adUnitId and revenue into the test's own object, so the assertions read
                // the values as they were at the call.
                slAdRevenueData copy = new slAdRevenueData();
                copy.adUnitId = data.adUnitId;
                copy.revenue = data.revenue;
                tracked.add(copy);
            }

            @Override
            public void trackEvent(String eventName, JSONObject properties) {
            }
        });
        JniService.showAd(4, "rv_revenue");
        assertTrue(waitFor(() -> !tracked.isEmpty(), 2000));
        assertEquals("reward_unit_1", tracked.get(0).adUnitId);
        // The same revenue figure has to appear in both Firebase events.
        String value = "value=" + tracked.get(0).revenue;
        assertTrue(logged("FirebaseAnalytics", "logEvent ad_impression", value));
        assertTrue(logged("FirebaseAnalytics", "logEvent Ad_Impression_Revenue", value));
        assertTrue(waitFor(() -> JniService.checkAd(4, "rv_next"), 2000));
    }

    @Test
    public void refusedShowRunsOnceTheUnitIsReady() {
        JniService.showAd(3, "int_a");
        assertTrue(waitFor(() -> count("OnVideoAdReward", "int_a", SUCCESS) == 1, 2000));
        // The unit is reloading: the show is refused and kept until the unit is ready.
        JniService.showAd(3, "int_pending");
        // While int_a's unit reloads, the show is answered with FAILED, yet it is kept and
        // succeeds once the unit is ready.
        assertEquals(1, count("OnVideoAdReward", "int_pending", CallStatus.CALL_FAILED.getValue()));
        assertTrue(waitFor(() -> count("OnVideoAdReward", "int_pending", SUCCESS) == 1, 2000));
        assertTrue(waitFor(() -> JniService.checkAd(3, "int_next"), 2000));
    }
}
