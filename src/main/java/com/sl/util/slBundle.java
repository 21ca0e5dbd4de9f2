package com.sl.util;

import android.os.Bundle;

import java.util.ArrayDeque;

/**
 * A pooled key/value bundle: obtain or create one, fill it, hand it on, recycle it when done.
 */
public class slBundle {
    private static final ArrayDeque<slBundle> sPool = new ArrayDeque<>();
    private Bundle mBundle = new Bundle();

    public static slBundle obtain() {
        synchronized (sPool) {
            slBundle b = sPool.poll();
            return b != null ? b : new slBundle();
        }
    }

    public static slBundle create(String key, String value) {
        slBundle b = obtain();
        b.putString(key, value);
        return b;
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** A copy that stays valid after this bundle is recycled. */
    public Bundle toBundle() {
        return new Bundle(mBundle);
    }

    public void recycle() {
        mBundle.clear();
        synchronized (sPool) {
            sPool.push(this);
        }
    }
}
