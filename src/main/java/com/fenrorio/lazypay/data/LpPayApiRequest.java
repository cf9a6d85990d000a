/*
 * Request payload for the pay call. It identifies the transaction by txnRefNo and merchantTxnId
 * and carries the amount, the chosen payment mode, client details, address, contact data, an
 * optional OTP, return and notify URLs and the product SKUs. Every field except the constant
 * source tag is filled through a plain setter. The amount also has a variant that reformats the
 * value before storing it.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.classes.Amount;
import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent Pay transaction request
 */
public class LpPayApiRequest extends LpRequest {

    @SerializedName("txnRefNo")
    private String txnRefNo;

    @SerializedName("merchantTxnId")
    private String merchantTxnId;

    @SerializedName("amount")
    private Amount amount;

    /**
     * LpInitiatePayResponse returns a list of LpPaymentMode, and this field holds a single value
     * of that same type.
     */
    @SerializedName("paymentMode")
    private LpPaymentMode paymentMode;

    @SerializedName("clientDetails")
    private LpPayApiClientDetails clientDetails;

    @SerializedName("address")
    private LpUserAddress address;

    @SerializedName("userDetails")
    private LpUserContactData userDetails;

    /**
     * Stored as plain text; nothing in this class checks its format or length.
     */
    @SerializedName("otp")
    private String otp;

    @SerializedName("returnUrl")
    private String returnUrl;

    @SerializedName("notifyUrl")
    private String notifyUrl;

    @SerializedName("productSkuDetails")
    private ProductSkuDetail[] productSkuDetails;

    /**
     * Fixed source tag, the same constant the eligibility and init requests send; getSource
     * exposes it, but there is no setter.
     */
    @SerializedName("source")
    private final String source = "CITRUS_SDK";

    public LpPaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(LpPaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTxnRefNo() {
        return txnRefNo;
    }

    public void setTxnRefNo(String txnRefNo) {
        this.txnRefNo = txnRefNo;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Stores a new Amount built from the value formatted with formatString and the original
     * currency, so this request does not share the caller's object. A null amount throws a
     * NullPointerException before anything is stored.
     */
    public void setAmount(Amount amount, String formatString) {
        String stringFormattedValue = amount.getValueAsFormattedDouble(formatString);
        this.amount = new Amount(stringFormattedValue, amount.getCurrency());
    }

    public String getMerchantTxnId() {
        return merchantTxnId;
    }

    public void setMerchantTxnId(String merchantTxnId) {
        this.merchantTxnId = merchantTxnId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getSource() {
        return source;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public LpUserAddress getAddress() {
        return address;
    }

    public void setAddress(LpUserAddress address) {
        this.address = address;
    }

    public ProductSkuDetail[] getProductSkuDetails() {
        return productSkuDetails;
    }

    public void setProductSkuDetails(ProductSkuDetail[] productSkuDetails) {
        this.productSkuDetails = productSkuDetails;
    }

    public LpPayApiClientDetails getClientDetails() {
        return clientDetails;
    }

    public void setClientDetails(LpPayApiClientDetails clientDetails) {
        this.clientDetails = clientDetails;
    }

    public LpUserContactData getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(LpUserContactData userDetails) {
        this.userDetails = userDetails;
    }
}
