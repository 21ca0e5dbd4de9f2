package com.sl.jni;

import com.sl.util.slBundle;

import firebase.FirebaseAdapter;

/**
 * The game's event log on the Java side: each event goes to Firebase.
 */
public class slJniBase {
    private static final slJniBase instance = new slJniBase();

    public static slJniBase getInstance() {
        return instance;
    }

    public void logEvent(String name, slBundle bundle) {
        FirebaseAdapter.getInstance().logBundleEvent(name, bundle);
    }
}
