/*
 * Wraps a call's outcome so callers check isSuccess() before reading data. The two factories fill
 * either the data or the error fields, and the constructor is private, so no other mix can be
 * built.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 接口调用结果：成功时带解析后的响应，失败时带错误码（网络、HTTP、签名、业务码或解析）和信息
 */
public class slZalvitorResult<T> {
    private final boolean success;
    private final String code;
    private final String message;
    private final T data;
    /**
     * The cause of a failure; it has no getter here.
     */
    private final Throwable error;

    private slZalvitorResult(boolean success, String code, String message, T data, Throwable error) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
        this.error = error;
    }

    public static <T> slZalvitorResult<T> success(T data) {
        // A success always has code "0", message "success" and no throwable.
        return new slZalvitorResult<>(true, "0", "success", data, null);
    }

    /**
     * Same as the three-argument form, with no throwable.
     */
    public static <T> slZalvitorResult<T> error(String code, String message) {
        return error(code, message, null);
    }

    public static <T> slZalvitorResult<T> error(String code, String message, Throwable error) {
        return new slZalvitorResult<>(false, code, message, null, error);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
