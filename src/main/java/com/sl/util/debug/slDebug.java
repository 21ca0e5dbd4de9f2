/*
 * Logging helpers that send every line through out, which writes it to logcat and, when a listener
 * is attached, also forwards it as "tag: message". The one-argument forms use the tag sl_common.
 * The Log helpers that return a String only format values for messages and write nothing.
 */
package com.sl.util.debug;

import android.os.Bundle;
import android.util.Log;

import app.callback.StringListener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sl.ad.slAdsStatus;

/**
 * The sl SDK's log facade over android.util.Log. debugFlag turns on the debug-only paths; a
 * listener set by attachLogView also receives each line.
 */
public class slDebug {
    public static boolean debugFlag = false;
    public static StringListener mLogListener;

    public static boolean IsDebug() {
        return debugFlag;
    }

    public static boolean IsAdLog() {
        // All three checks read the same flag, so they turn on and off together.
        return debugFlag;
    }

    public static boolean IsLogcatData() {
        return debugFlag;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // Parts are appended with no separator. For example, LogD("ad", "count: ", 3) logs "count:
        // 3", and a null part becomes the text null.
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    private static void out(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        // The listener is read on each call, so lines logged before it is set are never forwarded.
        if (mLogListener != null) {
            mLogListener.onString(tag + ": " + msg);
        }
    }

    public static void LogD(String tag, Object... parts) {
        out(Log.DEBUG, tag, join(parts));
    }

    public static void LogD(String msg) {
        out(Log.DEBUG, "sl_common", msg);
    }

    public static void LogI(String tag, String msg) {
        out(Log.INFO, tag, msg);
    }

    public static void LogW(String tag, Object... parts) {
        out(Log.WARN, tag, join(parts));
    }

    public static void LogE(String tag, String msg) {
        out(Log.ERROR, tag, msg);
    }

    public static void LogE(String tag, Throwable e) {
        out(Log.ERROR, tag, String.valueOf(e) + "\n" + Log.getStackTraceString(e));
    }

    public static void LogE(String msg) {
        out(Log.ERROR, "sl_common", msg);
    }

    public static void LogToast(String tag, String... parts) {
        out(Log.INFO, tag, join((Object[]) parts));
    }

    public static String LogStr(Object o) {
        if (o instanceof Bundle) {
            Bundle b = (Bundle) o;
            StringBuilder sb = new StringBuilder("{");
            for (String k : b.keySet()) {
                // Entries print as {k=v,...} with a trailing comma before the closing brace, for
                // example {a=1,b=2,}.
                sb.append(k).append('=').append(b.get(k)).append(',');
            }
            return sb.append('}').toString();
        }
        return String.valueOf(o);
    }

    public static String LogSource(int source) {
        switch (source) {
            case FirebaseRemoteConfig.VALUE_SOURCE_STATIC: return "static";
            case FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT: return "default";
            case FirebaseRemoteConfig.VALUE_SOURCE_REMOTE: return "remote";
            // Unknown sources print as their number.
            default: return String.valueOf(source);
        }
    }

    public static String LogAdType(int type) {
        return "[ad type " + type + "]";
    }

    public static String LogAdStatus(slAdsStatus status) {
        return String.valueOf(status);
    }
}
