package app.adapter;

import core.SdkException;

/**
 * Adapter 异常
 */
public class AdapterException extends SdkException {
    /**
     * Only a message is carried; no cause is chained.
     */
    public AdapterException(String errMsg) {
        super(errMsg);
    }
}
