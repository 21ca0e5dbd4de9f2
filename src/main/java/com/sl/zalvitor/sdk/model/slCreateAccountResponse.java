/*
 * Carries the account-creation result: the base class holds code, message and data, and
 * AccountData holds the returned account id, status and authorization link as final fields.
 */
package com.sl.zalvitor.sdk.model;

/**
 * 创建账户响应 (accountCreate)
 */
public class slCreateAccountResponse extends slZalvitorResponse<slCreateAccountResponse.AccountData> {
    public slCreateAccountResponse(int code, String message, AccountData data) {
        super(code, message, data);
    }

    /**
     * Status is stored but has no getter here.
     */
    public static class AccountData {
        private final String accountId;
        private final String status;
        private final String authUrl;

        public AccountData(String accountId, String status, String authUrl) {
            this.accountId = accountId;
            this.status = status;
            this.authUrl = authUrl;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getAuthUrl() {
            return authUrl;
        }
    }
}
