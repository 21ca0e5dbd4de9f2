/*
 * Builds the parameter map for an order-creation request through a chained Builder whose setters
 * each put one key into an insertion-ordered map. build() wraps that map, and toParamMap() on the
 * base class returns a copy of it. Amounts are passed as strings, so no numeric formatting happens
 * here.
 */
package com.sl.zalvitor.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建订单请求 (advanceOrder)
 */
public class slCreateOrderRequest extends slZalvitorRequest {
    private slCreateOrderRequest(Map<String, Object> params) {
        super(params);
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder businessNo(String businessNo) {
            params.put("businessNo", businessNo);
            return this;
        }

        public Builder orderAmount(String orderAmount) {
            params.put("orderAmount", orderAmount);
            return this;
        }

        public Builder currency(String currency) {
            params.put("currency", currency);
            return this;
        }

        public Builder country(String country) {
            params.put("country", country);
            return this;
        }

        public Builder channelCode(String channelCode) {
            params.put("channelCode", channelCode);
            return this;
        }

        public Builder productName(String productName) {
            params.put("productName", productName);
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            params.put("redirectUrl", redirectUrl);
            return this;
        }

        /**
         * The built request shares this builder's map, so setters called afterwards still reach
         * it.
         */
        public slCreateOrderRequest build() {
            return new slCreateOrderRequest(params);
        }
    }
}
