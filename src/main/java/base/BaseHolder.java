package base;

import source.AdSource;

/**
 * Base of the holders built for one ad source.
 */
public class BaseHolder {
    protected final AdSource source;

    public BaseHolder(AdSource source) {
        this.source = source;
    }
}
