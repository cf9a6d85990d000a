/*
 * Credential pair that Gson writes under the keys signinId and signinSecret; it has no getters, so
 * it is read only through serialization.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the "clientDetails" of the OTP pay request
 */
public class LpPayApiClientDetails {

    @SerializedName("signinId")
    private final String signinId;

    @SerializedName("signinSecret")
    private final String signinSecret;

    public LpPayApiClientDetails(String signinId, String signinSecret) {
        this.signinId = signinId;
        this.signinSecret = signinSecret;
    }
}
