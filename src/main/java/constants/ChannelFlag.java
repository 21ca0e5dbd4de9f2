package constants;

/**
 * Build switches. CURRENT is off: this build routes to the engine through the JS bridge, not the
 * native library.
 */
public enum ChannelFlag {
    CURRENT(false);

    public final boolean enabled;

    ChannelFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
