// Stand-in for the ThinkingData Android SDK (not served here): the init configuration.
// getInstance throws IllegalArgumentException for a null or malformed server URL.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class TDConfig {

    public enum ModeEnum { NORMAL, DEBUG }

    final String appId;
    final URL serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;
    boolean multiprocess;

    private TDConfig(String appId, URL serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        if (serverUrl == null) {
            throw new IllegalArgumentException("server url is null");
        }
        try {
            return new TDConfig(appId, new URL(serverUrl));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("malformed server url: " + serverUrl, e);
        }
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setMutiprocess(boolean multiprocess) {
        this.multiprocess = multiprocess;
    }
}
