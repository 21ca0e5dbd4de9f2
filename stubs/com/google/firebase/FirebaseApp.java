// Stand-in for Firebase (not served here): the default app. initializeApp keeps the application
// context, which the other stand-ins (FirebaseRemoteConfig) take from getInstance().
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * The context is ignored, and only the default app can exist in this stub.
     */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        return defaultApp == null ? Collections.emptyList() : Collections.singletonList(defaultApp);
    }

    /**
     * Reads no Firebase options, so it never returns null, as the real call can when none are
     * found.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process."
                    + " Call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
