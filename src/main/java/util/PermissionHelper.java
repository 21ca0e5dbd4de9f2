package util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import analytics.events.CallStatus;

import java.util.function.Consumer;

/**
 * The storage permission that saving media needs below Android 10. The activity hands the
 * permission result back through onResult.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 2;
    private static Consumer<Object> sPending;

    /**
     * True when the permission is held or not needed; otherwise it is requested and the callback
     * gets CALL_SUCCESS or CALL_FAILED with the result.
     */
    public static boolean requestPermission(Activity activity, Consumer<Object> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        sPending = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        return false;
    }

    public static void onResult(int[] grantResults) {
        Consumer<Object> callback = sPending;
        sPending = null;
        if (callback != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            callback.accept(granted ? CallStatus.CALL_SUCCESS : CallStatus.CALL_FAILED);
        }
    }
}
