/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the bill
 * the merchant's server signs for a payment.
 */
package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Amount;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PaymentBill {
    @SerializedName("merchantTxnId")
    private String merchantTransactionId;

    @SerializedName("amount")
    private Amount amount;

    @SerializedName("requestSignature")
    private String requestSignature;

    @SerializedName("merchantAccessKey")
    private String merchantAccessKey;

    @SerializedName("returnUrl")
    private String returnUrl;

    @SerializedName("notifyUrl")
    private String notifyUrl;

    @SerializedName("customParameters")
    private Map<String, String> customParameters = new HashMap<String, String>();

    public String getMerchantTransactionId() {
        return merchantTransactionId;
    }

    public void setMerchantTransactionId(String merchantTransactionId) {
        this.merchantTransactionId = merchantTransactionId;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public String getRequestSignature() {
        return requestSignature;
    }

    public void setRequestSignature(String requestSignature) {
        this.requestSignature = requestSignature;
    }

    public void setMerchantAccessKey(String merchantAccessKey) {
        this.merchantAccessKey = merchantAccessKey;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * A null map adds nothing.
     */
    public void addCustomParameters(Map<String, String> parameters) {
        if (parameters != null) {
            customParameters.putAll(parameters);
        }
    }
}
