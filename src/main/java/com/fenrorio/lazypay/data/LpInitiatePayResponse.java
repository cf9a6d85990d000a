/*
 * Result of the transaction init call: the transaction reference number, the offered payment
 * modes, lpTxnId and per-mode response data. hasValidCreditCardData walks the nested response data
 * to check whether a credit card redirect URL came back.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Represents response from transaction init API.
 */
public class LpInitiatePayResponse implements LpResponse {

    @SerializedName("txnRefNo")
    private String txnRefNo;

    @SerializedName("paymentModes")
    private ArrayList<LpPaymentMode> paymentModes;

    @SerializedName("lpTxnId")
    private String lpTxnId;

    @SerializedName("responseData")
    private LpResponseData responseData;

    /**
     * Has no SerializedName, so Gson's default naming maps it to the key signature.
     */
    private String signature;

    public String getTxnRefNo() {
        return txnRefNo;
    }

    public void setTxnRefNo(String txnRefNo) {
        this.txnRefNo = txnRefNo;
    }

    public ArrayList<LpPaymentMode> getPaymentModes() {
        return paymentModes;
    }

    public void setPaymentModes(ArrayList<LpPaymentMode> paymentModes) {
        this.paymentModes = paymentModes;
    }

    public String getLpTxnId() {
        return lpTxnId;
    }

    public void setLpTxnId(String lpTxnId) {
        this.lpTxnId = lpTxnId;
    }

    public LpResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(LpResponseData responseData) {
        this.responseData = responseData;
    }

    /*
     * Tells if initiate payment response has meta data for credit card
     * with a redirect URL.
     */
    public boolean hasValidCreditCardData() {
        // The server reply may omit any level of this chain, so responseData and its credit card
        // entry are both null-checked before the URL is read. Any non-null redirect URL gives
        // true, even an empty one.
        LpResponseData responseData = getResponseData();

        if (responseData != null) {
            LpPayApiCreditCardMetaData creditCardMetaData = responseData.getCreditCardResponseData();
            if (creditCardMetaData != null && creditCardMetaData.getLpRedirectUrl() != null) {
                return true;
            }
        }

        return false;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
