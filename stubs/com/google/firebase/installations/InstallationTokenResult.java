// Stand-in for Firebase (not served here): Installations: an installation auth token.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
    public abstract String getToken();
}
