/*
 * Wraps one SharedPreferences file, sl_prefs, opened in private mode on SdkManager's context at
 * each call. Getters fall back to 0 or false for a missing key, and getLong also accepts a chosen
 * default. Setters write with apply, so a read right after a put sees the new value while the disk
 * write may finish later.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.SdkManager;

/**
 * The SDK's SharedPreferences, one file for all modules.
 */
public class Prefs {
    /**
     * Needs SdkManager.init first, since the context comes from there.
     */
    private static SharedPreferences prefs() {
        return SdkManager.getContext().getSharedPreferences("sl_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        // A key stored under another type throws ClassCastException here instead of returning the
        // default.
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
