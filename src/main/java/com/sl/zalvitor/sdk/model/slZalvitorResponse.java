/*
 * Generic response whose code, message and data are set once in the constructor; success is judged
 * by the code alone.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 接口响应：业务码 code（0 为成功）、信息 message 和数据 data
 */
public class slZalvitorResponse<T> {
    private final int code;
    private final String message;
    private final T data;

    public slZalvitorResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * The message is not checked: code 0 with any message counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
