/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: an OAuth
 * access token as the servers answer it.
 */
package com.citrus.sdk.classes;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccessToken {
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * Lifetime in seconds, as issued.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * Absolute expiry in epoch seconds, once set.
     */
    @SerializedName("expiry")
    private long expiry;

    /**
     * The value of an Authorization header, such as "Bearer abc"; null without a token.
     */
    public String getHeaderAccessToken() {
        return accessToken == null ? null : tokenType + " " + accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public static String toJSON(AccessToken token) {
        return new Gson().toJson(token);
    }

    public static AccessToken fromJSON(String json) {
        return new Gson().fromJson(json, AccessToken.class);
    }
}
