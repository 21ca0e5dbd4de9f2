package com.sl.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdk.SdkManager;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;
import sliding.tile.crush.sport.puzzle.game.service.JniService;

/**
 * Test support for the ad tests: starts the game's activity as the app does, runs the main looper
 * and reads what the app's ad listener sent to the script (the script bridge's log).
 */
public final class AdApp {
    private AdApp() {
    }

    /** Started: the remote rules are in and the interstitial's first load came back. */
    public static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        waitFor(() -> SdkManager.getAdManager().GetAdObject("int_1") != null && JniService.checkAd(3, "start"), 60_000);
        return app;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in 50 ms steps (letting background threads run) until cond holds. */
    public static boolean waitFor(BooleanSupplier cond, long maxMs) {
        for (long t = 0; t < maxMs && !cond.getAsBoolean(); t += 50) {
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return cond.getAsBoolean();
    }

    /** The slAdInfo of each PlatformMgr.fn("...") that the script got, in order. */
    public static List<JSONObject> script(String fn) {
        String head = "evalString PlatformMgr." + fn + "(\"";
        return ShadowLog.getLogsForTag("Cocos2dxJSBridge").stream()
                .map(l -> l.msg)
                .filter(m -> m.startsWith(head))
                .map(m -> JSON.parseObject(m.substring(head.length(), m.length() - 3).replace("\\\"", "\"")))
                .collect(Collectors.toList());
    }

    /** How many fn calls the script got for this placement with this CallStatus value. */
    public static long count(String fn, String placeId, int status) {
        return script(fn).stream()
                .filter(i -> placeId.equals(i.getString("mPlaceId")) && i.getIntValue("mStatus") == status)
                .count();
    }

    public static boolean logged(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> {
            for (String p : parts) {
                if (!l.msg.contains(p)) {
                    return false;
                }
            }
            return true;
        });
    }

    public static Object field(Object obj, String name) throws ReflectiveOperationException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
