/*
 * Starts the game's SDK modules in onCreate and connects their callbacks to the script through
 * slJavaToJsService, slPushJniService and JniService. onCreate reads the config once
 * SdkManager.init has run, installs the splash host and its layout before showing the splash
 * image, and then starts the JNI bridges, revenue config, analytics, Firebase with its
 * remote-config callback, the MAX ads with mAdListener and the payment adapter with mPayParams.
 * Image saving goes through handlePermission and onRequestPermissionsResult. Each outcome of the
 * request code 1 path ends in finishImageSave or a "0" sendSaveResult.
 */
package sliding.tile.crush.sport.puzzle.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import ad.splash.SplashAdBase;

import util.PermissionHelper;

import analytics.events.CallStatus;
import analytics.events.EventKeys;

import app.prinora.PrinoRaAnalytics;

import com.alibaba.fastjson2.JSONObject;
import com.google.firebase.FirebaseApp;
import com.sl.ad.data.slAdInfo;
import com.sl.ad.slAdListener;
import com.sl.applovin.core.slApplovinMaxMgr;
import com.sl.base.slCocos2dxActivityBase;
import com.sl.model.slFBCData;
import com.sl.pay.slPayData;
import com.sl.service.slJavaToJsService;
import com.sl.service.slPushJniService;
import com.sl.util.debug.slDebug;

import firebase.FirebaseAdapter;

import payment.PayInitParams;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.R;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

import zalvitor.pay.ZalvitorPayAdapter;

/**
 * The game's activity: loads the config, creates the SDK's modules in the order their code needs
 * and connects them to the script.
 */
public class AppActivity extends slCocos2dxActivityBase {
    /**
     * Request code that selectPictureFromAlbum passes to startActivityForResult; it differs from
     * PermissionHelper.REQUEST_CODE (2) and from the image-save code 1 that
     * onRequestPermissionsResult checks.
     */
    public static final int REQUEST_PICK_IMAGE = 3;

    /**
     * Filled in onCreate from the config's lib_billing entry; it is "" until then.
     */
    public String mBilling = "";
    /**
     * The launch intent's notify_msg extra; the null check in onCreate turns an absent extra into
     * "".
     */
    public String mNotifyMsg = "";
    /**
     * The last remote-config set as JSON text; it stays "" until the Firebase callback in onCreate
     * has run.
     */
    public String mRemoteMsg = "";

    // Ad status and rewards go to the script; the revenue reaches Firebase through the revenue handler.
    private final slAdListener mAdListener = new slAdListener() {
        @Override
        public void initStartSdk() {
            slDebug.LogD("sl_ad", "ad sdk starting");
        }

        @Override
        public void initSdkFinish() {
            slDebug.LogD("sl_ad", "ad sdk started");
        }

        @Override
        public void onAdStatusListen(slAdInfo info) {
            slJavaToJsService.getInstance().AdStatusListen(info);
        }

        @Override
        public void onVideoAdReward(slAdInfo info) {
            slPushJniService.OnVideoAdRewardTest(AppActivity.this, info);
        }

        @Override
        public void onAdRevenueListen(slAdInfo info) {
            slDebug.LogD("sl_ad", "revenue ", info.mRevenue, " ", info.mFormat);
        }

        @Override
        public void onAdImpressionListen(slAdInfo info) {
            slDebug.LogD("sl_ad", "impression ", info.mPlaceId);
        }
    };

    private final PayInitParams mPayParams = new PayInitParams() {
        @Override
        public void onPayUpdate(slPayData payData) {
            slDebug.LogD("sl_pay", "pay update: ", payData.mPayId, " ", payData.mStatus);
        }

        @Override
        public void onPayResult(slPayData payData, Object extra) {
            // Only a CALL_SUCCESS status sends the order id, product and description to the
            // script; every other status reaches it as a bare OnPayFail.
            if (payData.mStatus == CallStatus.CALL_SUCCESS.getValue()) {
                slJavaToJsService.getInstance().OnPayResult(payData.mOrderId, payData.getProductId(), payData.mStatus, payData.mDescription);
            } else {
                slJavaToJsService.getInstance().OnPayFail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because the next line reads SdkManager's config and the rest of
        // onCreate uses its host and revenue config.
        SdkManager.init(this);
        mBilling = SdkManager.getConfig().getOtherString("lib_billing");
        String notify = getIntent().getStringExtra("notify_msg");
        mNotifyMsg = notify != null ? notify : "";

        SdkManager.setHost(new SplashAdBase() {
            {
                // The instance initializer sets the image resource before the host is handed to
                // SdkManager.
                splashImageRes = R.drawable.splash;
            }

            @Override
            public Activity getActivity() {
                return AppActivity.this;
            }
        });
        addContentView(getLayoutInflater().inflate(R.layout.ad_containers, null),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs only after addContentView, so the ad container layout is already in the activity
        // when the host sets up the splash image.
        SdkManager.getHost().initSplashImage();
        SdkManager.getHost().showSplashImageAsync();

        JniService.getInstance(this);
        slJavaToJsService.getInstance().Init(this);
        new slPushJniService().init(this);
        SdkManager.getRevenueConfig().init();
        PrinoRaAnalytics.Init();
        // Firebase starts itself through its library's init provider; this build merges no library manifest.
        FirebaseApp.initializeApp(this);
        // Each entry of list.mList is cast to slFBCData and put under its key, so a later
        // duplicate key overwrites an earlier one: entries (a, 1) and (a, 2) give {"a":2}.
        FirebaseAdapter.initialize(R.xml.remote_config_defaults, list -> {
            JSONObject remote = new JSONObject();
            for (Object data : list.mList) {
                remote.put(((slFBCData) data).mKey, ((slFBCData) data).mValue);
            }
            mRemoteMsg = remote.toString();
            slJavaToJsService.getInstance().JniJavaToJs(EventKeys.FireBaseRemoteConfigData, mRemoteMsg);
        });
        // From here on, mAdListener receives the ad status, rewards, revenue and impressions that
        // the MAX manager reports.
        slApplovinMaxMgr.Init(mAdListener);
        ZalvitorPayAdapter.initialize(mPayParams);
        slDebug.LogD("sl_common", "modules started");
    }

    /**
     * Saving the image needs the storage permission below Android 13: with it the save runs at
     * once, otherwise after the permission result.
     */
    public void handlePermission(String permission, int requestCode) {
        // When the permission is held, the save runs at once; otherwise the caller's requestCode
        // returns in onRequestPermissionsResult, which acts only on code 1 for saves.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            finishImageSave();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    private void finishImageSave() {
        // The boolean result reaches the script as "1" or "0" under sendSaveResult.
        boolean saved = JniService.invokeSaveToLocal();
        JniService.getInstance(this).JniJavaToJs("sendSaveResult", saved ? "1" : "0");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes are routed by value: 2 goes to PermissionHelper and 1 to the image save, while any
        // other code is handled only by super.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper.onResult(grantResults);
        } else if (requestCode == 1) {
            // An empty grantResults array, as from a cancelled request, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                finishImageSave();
            } else {
                JniService.getInstance(this).JniJavaToJs("sendSaveResult", "0");
            }
        }
    }

    public void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }
}
