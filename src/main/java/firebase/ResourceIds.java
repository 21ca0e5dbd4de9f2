package firebase;

// Resource ids read through AppVersionProvider.getBoolean
public abstract class ResourceIds {
    /**
     * idFirst decides whether applyConfigKeys builds a data list at all.
     */
    public final static int idFirst = 2131034121;
    /**
     * idSecond decides whether initRemoteConfig requests an installation token.
     */
    public final static int idSecond = 2131034122;
}
