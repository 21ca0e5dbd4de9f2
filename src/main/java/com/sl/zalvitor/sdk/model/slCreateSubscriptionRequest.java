/*
 * Builds the parameter map for creating a recurring plan: each chained Builder setter puts one key
 * into an insertion-ordered map, and build() wraps that map in the request for toParamMap() to
 * copy. The setters do no checks, so a null argument is stored as a null value under its key.
 */
package com.sl.zalvitor.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 创建续费计划请求 (subscriptionCreate)
 */
public class slCreateSubscriptionRequest extends slZalvitorRequest {
    private slCreateSubscriptionRequest(Map<String, Object> params) {
        super(params);
    }

    public static class Builder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder businessNo(String businessNo) {
            params.put("businessNo", businessNo);
            return this;
        }

        public Builder accountId(String accountId) {
            params.put("accountId", accountId);
            return this;
        }

        public Builder callbackUrl(String callbackUrl) {
            params.put("callbackUrl", callbackUrl);
            return this;
        }

        public Builder amountType(String amountType) {
            params.put("amountType", amountType);
            return this;
        }

        public Builder amount(String amount) {
            params.put("amount", amount);
            return this;
        }

        public Builder interval(String interval) {
            params.put("interval", interval);
            return this;
        }

        /**
         * Takes an Integer rather than int, so null can be passed; the value stays numeric while
         * the other fields here are strings.
         */
        public Builder totalTerms(Integer totalTerms) {
            params.put("totalTerms", totalTerms);
            return this;
        }

        public Builder firstTermStartTime(String firstTermStartTime) {
            params.put("firstTermStartTime", firstTermStartTime);
            return this;
        }

        public Builder gracePolicy(String gracePolicy) {
            params.put("gracePolicy", gracePolicy);
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            params.put("redirectUrl", redirectUrl);
            return this;
        }

        /**
         * Hands over this builder's map without copying it, so reusing the builder for a second
         * request changes the first one too.
         */
        public slCreateSubscriptionRequest build() {
            return new slCreateSubscriptionRequest(params);
        }
    }
}
