/*
 * Carries a recurring plan's query result: the base class holds code, message and data,
 * SubscriptionData holds the plan's terms and status, and each PlanData in its list describes one
 * term. All fields are final and set in the constructors, so these objects cannot change after
 * they are built.
 */
package com.sl.zalvitor.sdk.model;

import java.util.List;

/**
 * 续费计划查询响应 (subscriptionQuery)
 */
public class slQuerySubscriptionResponse extends slZalvitorResponse<slQuerySubscriptionResponse.SubscriptionData> {
    public slQuerySubscriptionResponse(int code, String message, SubscriptionData data) {
        super(code, message, data);
    }

    public static class SubscriptionData {
        private final String accountId;
        private final String subscriptionId;
        private final String amountType;
        /**
         * The amount is a Double here, while the create request passes it as a string.
         */
        private final Double amount;
        private final String interval;
        private final String status;
        /**
         * Boxed, so it may be null; unbox it only after a null check.
         */
        private final Long currentTerm;
        private final Long totalTerms;
        private final List<PlanData> plans;

        public SubscriptionData(String accountId, String subscriptionId, String amountType, Double amount,
                                String interval, String status, Long currentTerm, Long totalTerms,
                                List<PlanData> plans) {
            this.accountId = accountId;
            this.subscriptionId = subscriptionId;
            this.amountType = amountType;
            this.amount = amount;
            this.interval = interval;
            this.status = status;
            this.currentTerm = currentTerm;
            this.totalTerms = totalTerms;
            this.plans = plans;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the list it was given, not a copy, so callers see and can change the same list.
         */
        public List<PlanData> getPlans() {
            return plans;
        }
    }

    /**
     * One term of the plan; only the withholding time is readable here, and the other fields have
     * no getters.
     */
    public static class PlanData {
        private final Long termNo;
        private final Double amount;
        private final String status;
        private final String withholdTime;
        private final String startTime;
        private final String endTime;

        public PlanData(Long termNo, Double amount, String status, String withholdTime,
                        String startTime, String endTime) {
            this.termNo = termNo;
            this.amount = amount;
            this.status = status;
            this.withholdTime = withholdTime;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getWithholdTime() {
            return withholdTime;
        }
    }
}
