/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: one call
 * of an API, with its headers, authorization token and body.
 */
package com.citrus.sdk.network.request;

import java.util.Map;

public class ApiRequest {
    final Api api;
    final Map<String, String> headers;
    final String authorizationToken;
    final RequestBody requestBody;
    String relativeUrl;

    private ApiRequest(Builder builder) {
        api = builder.api;
        headers = builder.headers;
        authorizationToken = builder.authorizationToken;
        requestBody = builder.requestBody;
        relativeUrl = api.getRelativeUrl();
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public static class Builder {
        private final Api api;
        private Map<String, String> headers;
        private String authorizationToken;
        private RequestBody requestBody;

        public Builder(Api api) {
            this.api = api;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Sent as the Authorization header, as given (such as "Bearer abc").
         */
        public Builder authorizationToken(String authorizationToken) {
            this.authorizationToken = authorizationToken;
            return this;
        }

        public Builder requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
