/*
 * This engine activity passes each lifecycle event to every registered BaseAdapter, then to the
 * script service and the event bus. onPause stamps the pause time. onResume runs the foreground
 * path only after at least one pause, and passes the time spent away to the host's resume-ad
 * check. onLaunched hides the splash once the game has started.
 */
package com.sl.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import adapter.BaseAdapter;

import com.sl.service.slJavaToJsService;
import com.sl.util.debug.slDebug;

import java.util.function.Consumer;

import org.cocos2dx.lib.Cocos2dxActivity;

import events.EventType;

import sdk.SdkManager;

/**
 * The sl SDK's engine activity: forwards the lifecycle to the registered modules and to the
 * script, and checks the resume ad when the app comes back.
 */
public abstract class slCocos2dxActivityBase extends Cocos2dxActivity {
    private boolean mLaunched = false;
    /**
     * Elapsed-realtime milliseconds of the last pause. It stays 0 until the first pause, which
     * lets onResume tell the first start apart from a return.
     */
    private long mPauseTime = 0;

    private void forward(Consumer<BaseAdapter> call) {
        for (Object adapter : SdkManager.getInstance().getAdapters()) {
            // Entries that are not a BaseAdapter are skipped, so only those adapters receive
            // lifecycle calls.
            if (adapter instanceof BaseAdapter) {
                call.accept((BaseAdapter) adapter);
            }
        }
    }

    public boolean isLaunched() {
        return mLaunched;
    }

    public void setLaunched(boolean launched) {
        mLaunched = launched;
    }

    /**
     * The game reports that it has started: the splash image goes.
     */
    public void onLaunched() {
        slDebug.LogD("sl_common", "app launched");
        if (SdkManager.getHost() != null) {
            SdkManager.getHost().scheduleHide(500);
        }
    }

    public void onCopy(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // time away stays correct.
        mPauseTime = SystemClock.elapsedRealtime();
        forward(BaseAdapter::onPause);
        slJavaToJsService.getInstance().onPause();
        SdkManager.getEventBus().send(EventType.CocosActivity, "SimulateBackgroundAction", "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        forward(BaseAdapter::onResume);
        if (mPauseTime > 0) {
            slJavaToJsService.getInstance().onResume();
            slJavaToJsService.getInstance().enterForeground();
            SdkManager.getEventBus().send(EventType.CocosActivity, "SimulateBackgroundAction", "0");
            if (SdkManager.getHost() != null) {
                // Example: paused at 10000 ms and resumed at 40000 ms, the host checks with 30000
                // ms away.
                SdkManager.getHost().checkSplashAd(SystemClock.elapsedRealtime() - mPauseTime);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        forward(BaseAdapter::onStop);
    }

    @Override
    protected void onDestroy() {
        // Adapters are told before the engine's own teardown in super.onDestroy runs.
        forward(BaseAdapter::onDestroy);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forward(adapter -> adapter.onActivityResult(requestCode, resultCode, data));
    }
}
