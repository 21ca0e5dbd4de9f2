// Stand-in for the AppLovin MAX SDK (not served here): SDK settings; only the verbose flag, which is just kept.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private volatile boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
