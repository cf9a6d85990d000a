/*
 * Groups per-mode metadata from server replies, each mode under its own upper-case JSON key. A key
 * missing from a reply leaves its field null, which is why LpInitiatePayResponse and
 * LpPayApiResponse null-check these getters before use.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Represents response data received from different server calls.
 */
public class LpResponseData {

    /**
     * Uses its own metadata type, which exposes the redirect URL that hasValidCreditCardData
     * reads; the other three blocks share LpResponseMetaData.
     */
    @SerializedName("CREDIT_CARD")
    private LpPayApiCreditCardMetaData creditCardResponseData;

    /**
     * LpPayApiResponse.isAutoDebitPaySuccessful reads its status flag from this block.
     */
    @SerializedName("AUTO_DEBIT")
    private LpResponseMetaData autoDebitResponseData;

    @SerializedName("OTP")
    private LpResponseMetaData otpResponseData;

    /**
     * Holds the cancel block whose reason LpPayApiResponse.getCancellationReason returns.
     */
    @SerializedName("CANCELLED_TXN")
    private LpResponseMetaData cancelMetaData;

    public LpResponseMetaData getOtpResponseData() {
        return otpResponseData;
    }

    public void setOtpResponseData(LpResponseMetaData otpResponseData) {
        this.otpResponseData = otpResponseData;
    }

    public LpPayApiCreditCardMetaData getCreditCardResponseData() {
        return creditCardResponseData;
    }

    public void setCreditCardResponseData(LpPayApiCreditCardMetaData creditCardResponseData) {
        this.creditCardResponseData = creditCardResponseData;
    }

    public LpResponseMetaData getCancelMetaData() {
        return cancelMetaData;
    }

    public void setCancelMetaData(LpResponseMetaData cancelMetaData) {
        this.cancelMetaData = cancelMetaData;
    }

    public LpResponseMetaData getAutoDebitResponseData() {
        return autoDebitResponseData;
    }

    public void setAutoDebitResponseData(LpResponseMetaData autoDebitResponseData) {
        this.autoDebitResponseData = autoDebitResponseData;
    }
}
