/*
 * Result of the pay call: transaction and merchant order IDs, the amount and currency under
 * separate JSON keys, a signature, nested per-mode response data and an access token. Two helpers
 * read the nested data: one returns the cancellation reason, the other decides whether an auto
 * debit payment went through.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.classes.AccessToken;
import com.google.gson.annotations.SerializedName;

/**
 * Represents response from Pay API.
 */
public class LpPayApiResponse implements LpResponse {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("merchantOrderId")
    private String merchantOrderId;

    /**
     * The amount arrives as a bare number under the key amount, with its currency under its own
     * key, unlike the requests, which hold an Amount object.
     */
    @SerializedName("amount")
    private double amountValue;

    @SerializedName("currency")
    private String amountCurrency;

    @SerializedName("signature")
    private String signature;

    @SerializedName("responseData")
    private LpResponseData responseData;

    @SerializedName("token")
    private AccessToken token;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public double getAmountValue() {
        return amountValue;
    }

    public void setAmountValue(double amountValue) {
        this.amountValue = amountValue;
    }

    public String getAmountCurrency() {
        return amountCurrency;
    }

    public void setAmountCurrency(String amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public LpResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(LpResponseData responseData) {
        this.responseData = responseData;
    }

    public AccessToken getToken() {
        return token;
    }

    public void setToken(AccessToken token) {
        this.token = token;
    }

    /**
     * Returns the reason from the CANCELLED_TXN block, or null when responseData or that block is
     * missing. A null result does not tell a missing block apart from a block whose reason is
     * null.
     */
    public String getCancellationReason() {
        LpResponseData responseData = getResponseData();

        if ((responseData != null) && (responseData.getCancelMetaData() != null)) {
            return responseData.getCancelMetaData().getReason();
        }

        return null;
    }

    /**
     * Returns true only when a transaction ID is present, responseData exists and it holds an
     * AUTO_DEBIT block; the answer then comes from that block's getStatusAsBoolean. If any of
     * these is missing, the result is false.
     */
    public boolean isAutoDebitPaySuccessful() {
        String transactionId = getTransactionId();

        // Transaction can not be successful without a transaction ID
        if (transactionId != null) {
            LpResponseData responseData = getResponseData();

            if (responseData != null) {
                LpResponseMetaData metaData = responseData.getAutoDebitResponseData();

                if (metaData != null) {
                    // An empty transaction ID still passes the null check above, so in that case
                    // the result rests on this status alone.
                    return metaData.getStatusAsBoolean();
                }
            }
        }

        return false;
    }
}
