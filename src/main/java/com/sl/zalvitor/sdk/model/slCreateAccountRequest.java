/*
 * Builds the parameter map for an account-creation request. Each Builder setter puts one key into
 * an insertion-ordered map and returns the builder for chaining, and build() wraps that map in the
 * request, whose base class hands out copies through toParamMap(). Keys keep the order in which
 * their setters were first called; calling a setter twice replaces the value without moving the
 * key.
 */
package com.sl.zalvitor.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建账户请求 (accountCreate)
 */
public class slCreateAccountRequest extends slZalvitorRequest {
    /**
     * Private, so instances come only from Builder.build().
     */
    private slCreateAccountRequest(Map<String, Object> params) {
        super(params);
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder businessNo(String businessNo) {
            params.put("businessNo", businessNo);
            return this;
        }

        public Builder country(String country) {
            params.put("country", country);
            return this;
        }

        public Builder currency(String currency) {
            params.put("currency", currency);
            return this;
        }

        public Builder authorizationMode(String authorizationMode) {
            params.put("authorizationMode", authorizationMode);
            return this;
        }

        public Builder paymentMethod(String paymentMethod) {
            params.put("paymentMethod", paymentMethod);
            return this;
        }

        public Builder amount(String amount) {
            params.put("amount", amount);
            return this;
        }

        /**
         * Stored as a Boolean, not a string like the other values here.
         */
        public Builder refundable(boolean refundable) {
            params.put("refundable", refundable);
            return this;
        }

        public Builder callbackUrl(String callbackUrl) {
            params.put("callbackUrl", callbackUrl);
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            params.put("redirectUrl", redirectUrl);
            return this;
        }

        /**
         * Nests a second ordered map under "deviceInfo"; calling this again replaces the whole
         * nested map, both device type and ip.
         */
        public Builder deviceInfo(String deviceType, String ip) {
            Map<String, Object> deviceInfo = new LinkedHashMap<>();
            deviceInfo.put("deviceType", deviceType);
            deviceInfo.put("ip", ip);
            params.put("deviceInfo", deviceInfo);
            return this;
        }

        /**
         * Passes this builder's map itself, not a copy, so setter calls made on the same builder
         * afterwards also change the built request.
         */
        public slCreateAccountRequest build() {
            return new slCreateAccountRequest(params);
        }
    }
}
