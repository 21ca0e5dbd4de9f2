/*
 * Holds the immutable credentials, API base URL and debug flag that the client reads when signing
 * and sending requests, and it can only be created through the nested Builder. The builder starts
 * on the production host with debug off. sandbox, production and baseUrl each overwrite the URL,
 * and the last call wins.
 */
package com.sl.zalvitor.sdk;

public class slZalvitorConfig {
    private final String secretId;
    private final String secretKey;
    private final String baseUrl;
    private final boolean debug;

    private slZalvitorConfig(String secretId, String secretKey, String baseUrl, boolean debug) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.baseUrl = baseUrl;
        this.debug = debug;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private String secretId;
        private String secretKey;
        /**
         * The production host is the default, so a builder that never calls sandbox or baseUrl
         * targets production.
         */
        private String baseUrl = "https://payment.zalvitor.com";
        private boolean debug = false;

        public Builder secretId(String secretId) {
            this.secretId = secretId;
            return this;
        }

        public Builder secretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder sandbox() {
            this.baseUrl = "https://pre-payment.zalvitor.com";
            return this;
        }

        public Builder production() {
            this.baseUrl = "https://payment.zalvitor.com";
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Only the two secrets are validated, so a null or empty id or key throws here. baseUrl
         * and debug pass through exactly as set.
         */
        public slZalvitorConfig build() {
            if (secretId == null || secretId.isEmpty()) {
                throw new IllegalArgumentException("secretId cannot be empty");
            }
            if (secretKey == null || secretKey.isEmpty()) {
                throw new IllegalArgumentException("secretKey cannot be empty");
            }
            return new slZalvitorConfig(secretId, secretKey, baseUrl, debug);
        }
    }
}
