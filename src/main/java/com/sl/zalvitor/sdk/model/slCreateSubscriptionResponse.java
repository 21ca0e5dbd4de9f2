/*
 * Carries the plan-creation result: the base class holds code, message and data, and
 * SubscriptionData holds the new plan's id and authorization link, both fixed at construction and
 * exposed through getters only.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 创建续费计划响应 (subscriptionCreate)
 */
public class slCreateSubscriptionResponse extends slZalvitorResponse<slCreateSubscriptionResponse.SubscriptionData> {
    public slCreateSubscriptionResponse(int code, String message, SubscriptionData data) {
        super(code, message, data);
    }

    /**
     * Either field may be null, since the constructor stores exactly what it is given.
     */
    public static class SubscriptionData {
        private final String subscriptionId;
        private final String authUrl;

        public SubscriptionData(String subscriptionId, String authUrl) {
            this.subscriptionId = subscriptionId;
            this.authUrl = authUrl;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getAuthUrl() {
            return authUrl;
        }
    }
}
