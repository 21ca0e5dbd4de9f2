package sdk;

/**
 * The user's stored state that the splash and resume ads read.
 */
public class UserState {

    /**
     * The ad-blocking flag that RemoteConfigManager keeps in Prefs ("AdBlocking").
     */
    public boolean isAdRemoved() {
        return SdkManager.getRevenueConfig().loadAdBlocking();
    }

    /**
     * No star state is stored: the sl_star_favor_splash plugin is not part of this program.
     */
    public boolean isStarUser() {
        return false;
    }
}
