package firebase;

// Resource ids read through AppVersionProvider.getBoolean
public abstract class ResourceIds {
    /**
     * configList decides whether applyConfigKeys builds a data list at all.
     */
    public final static int configList = 2131034121;
    /**
     * installationToken decides whether initRemoteConfig requests an installation token.
     */
    public final static int installationToken = 2131034122;
}
