/*
 * Gson fills these fields from the server's answer, and no code here sets them, so any key missing
 * from the JSON leaves its getter returning null.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Represents the CREDIT_CARD block of response data: what the card payment through the gateway
 * needs.
 */
public class LpPayApiCreditCardMetaData {

    /**
     * The Java name differs from the JSON key redirectUrl, so renaming this field is harmless as
     * long as the annotation stays.
     */
    @SerializedName("redirectUrl")
    private String lpRedirectUrl;

    @SerializedName("vaultUpdateUrl")
    private String vaultUpdateUrl;

    @SerializedName("signature")
    private String signature;

    @SerializedName("accessKey")
    private String accessKey;

    @SerializedName("mtx")
    private String mtx;

    @SerializedName("customParams")
    private Map<String, String> customParams;

    /**
     * The amount arrives and stays as text, so a caller that needs a number must parse it.
     */
    @SerializedName("amount")
    private String amount;

    public String getLpRedirectUrl() {
        return lpRedirectUrl;
    }

    public String getVaultUpdateUrl() {
        return vaultUpdateUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getMtx() {
        return mtx;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public String getAmount() {
        return amount;
    }
}
