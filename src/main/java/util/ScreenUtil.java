package util;

import android.content.Context;

/**
 * dp to pixels on the context's display.
 */
public class ScreenUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
