/*
 * Request payload for updating a vault entry. The token is fixed at construction, and the
 * fingerprint and hint can be set later. The update URL travels with the object but is kept out of
 * the JSON body.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent vault update request payload.
 */
public class LpVaultUpdateRequest extends LpRequest {

    @SerializedName("fingerPrint")
    private String fingerPrint;

    /**
     * Final and set only by the constructor, so a given request object always refers to one token.
     */
    @SerializedName("token")
    private final String vaultToken;

    @SerializedName("hint")
    private LpVaultTokenHint hint;

    // This will not be added to payload
    private final transient String vaultUpdateUrl;

    /**
     * Both arguments are stored as given; nothing here rejects null or empty values. The URL is
     * read back through getVaultUpdateUrl, and transient keeps it out of Gson output.
     */
    public LpVaultUpdateRequest(String vaultToken, String vaultUpdateUrl) {
        this.vaultToken = vaultToken;
        this.vaultUpdateUrl = vaultUpdateUrl;
    }

    public String getVaultToken() {
        return vaultToken;
    }

    public LpVaultTokenHint getHint() {
        return hint;
    }

    public void setHint(LpVaultTokenHint hint) {
        this.hint = hint;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getVaultUpdateUrl() {
        return vaultUpdateUrl;
    }
}
