// Stand-in for Firebase Remote Config (not served here): one config value and where it came from
// (FirebaseRemoteConfig.VALUE_SOURCE_*).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    int getSource();
}
