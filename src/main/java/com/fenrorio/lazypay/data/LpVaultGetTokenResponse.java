/*
 * Vault token reply holding the token itself, its fingerprint and its expiry, each kept as the raw
 * string from the JSON.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Represents response for vault token
 */
public class LpVaultGetTokenResponse implements LpResponse {

    @SerializedName("token")
    private String token;

    @SerializedName("fingerPrint")
    private String fingerPrint;

    /**
     * Stored as sent; nothing in this class parses it into a date or time.
     */
    @SerializedName("expires")
    private String expires;

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
