/*
 * Base of the request types: it holds the map a builder filled, and toParamMap() returns a new
 * LinkedHashMap on each call, so callers can add or drop keys without touching the request while
 * the order is kept.
 */
package com.sl.zalvitor.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按设置顺序保存，空值在发送时略去
 */
public class slZalvitorRequest {
    private final Map<String, Object> params;

    protected slZalvitorRequest(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> toParamMap() {
        return new LinkedHashMap<>(params);
    }
}
