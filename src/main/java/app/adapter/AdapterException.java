/*
 * Defines the adapter-layer exception that carries only an error message.
 */
package app.adapter;

import base.BaseException;

/**
 * Adapter 异常
 */
public class AdapterException extends BaseException {
    public AdapterException(String errMsg) {
        super(errMsg);
    }
}
