/*
 * Reports the app's own facts through the Context that SdkManager holds: version and meta-data
 * come from the PackageManager, values from resources, and channel and boolean flags from
 * SdkManager's config. Every call looks the value up again, and nothing is cached.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sl.util.debug.slDebug;

import constants.ChannelFlag;

import sdk.SdkManager;

/**
 * What the app knows of itself: version, channel (the config's lib_channel), build flags,
 * meta-data and resources.
 */
public class AppVersionProvider {
    /**
     * Every lookup goes through SdkManager.getContext, so SdkManager.init must have run before any
     * method here.
     */
    private static Context ctx() {
        return SdkManager.getContext();
    }

    public static String getVersionName() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives "" rather than null.
            return "";
        }
    }

    public static String getChannel() {
        return SdkManager.getConfig().getOtherString("lib_channel");
    }

    public static String getPackageType() {
        // The package type is the same string as the channel.
        return getChannel();
    }

    public static boolean getBoolean(int resId) {
        return ctx().getResources().getBoolean(resId);
    }

    public static boolean getBoolean(String key) {
        return SdkManager.getConfig().getOtherBool(key);
    }

    public static boolean isEnabled(ChannelFlag flag) {
        return flag.enabled;
    }

    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = ctx().getPackageManager()
                    .getApplicationInfo(ctx().getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the app has no meta-data bundle, when the key is absent or holds a
            // non-string value, or when the package lookup fails.
            return info.metaData != null ? info.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A dimension resource in dp. */
    public static int getSize(int dimenRes) {
        // Divides pixels by the density and rounds: 48 px at density 2.0 gives 24 dp, and 25 px
        // gives 12.5, which rounds to 13.
        return Math.round(ctx().getResources().getDimension(dimenRes)
                / ctx().getResources().getDisplayMetrics().density);
    }

    public static void logVersions() {
        slDebug.LogD("sl_common", "version: ", getVersionName(), ", channel: ", getChannel());
    }
}
