/*
 * Reuses Bundle objects across threads. obtain takes the most recently recycled bundle, or creates
 * one when the pool is empty, and recycle clears a bundle and pushes it back. Every pool access
 * locks sPool, and the pool has no size limit.
 */
package util;

import android.os.Bundle;

import java.util.ArrayDeque;

/**
 * A pool of android.os.Bundle for message payloads.
 */
public class BundlePool {
    private static final ArrayDeque<Bundle> sPool = new ArrayDeque<>();

    public static Bundle obtain() {
        synchronized (sPool) {
            Bundle b = sPool.poll();
            return b != null ? b : new Bundle();
        }
    }

    public static void recycle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Cleared before it re-enters the pool, so obtain hands out empty bundles, and a caller
        // must not keep using a bundle after recycling it.
        bundle.clear();
        synchronized (sPool) {
            sPool.push(bundle);
        }
    }
}
