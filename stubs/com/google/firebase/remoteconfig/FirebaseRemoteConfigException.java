// Stand-in for Firebase Remote Config (not served here): a fetch or real-time update error.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
