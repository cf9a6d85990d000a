/*
 * Request payload that starts a payment, carrying the merchant's transaction ID, the amount, the
 * return and notify URLs, the user's address and contact details, and the product SKUs. The source
 * tag and the redirect flag are fixed constants. The amount can be stored as given or rebuilt from
 * a formatted value.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.classes.Amount;
import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent transaction init request data
 */
public class LpInitiatePayRequest extends LpRequest {

    @SerializedName("merchantTxnId")
    private String merchantTxnId;

    @SerializedName("amount")
    private Amount amount;

    @SerializedName("returnUrl")
    private String returnUrl;

    @SerializedName("notifyUrl")
    private String notifyUrl;

    @SerializedName("address")
    private LpUserAddress address;

    @SerializedName("userDetails")
    private LpUserContactData userDetails;

    @SerializedName("source")
    private final String source = "CITRUS_SDK";

    @SerializedName("productSkuDetails")
    private ProductSkuDetail[] productSkuDetails;

    /**
     * Always false and has no setter, so this payload never asks for the redirect flow.
     */
    @SerializedName("isRedirectFlow")
    private final boolean isRedirectFlow = false;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /**
     * Builds a new Amount instead of keeping the caller's object. The value is rendered with
     * formatString, and a new Amount is made from that text and the original currency. A null
     * amount throws a NullPointerException before anything is stored.
     */
    public void setAmount(Amount amount, String formatString) {
        String stringFormattedValue = amount.getValueAsFormattedDouble(formatString);
        // The caller's Amount is left untouched; only this new instance is kept in the request.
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public ProductSkuDetail[] getProductSkuDetails() {
        return productSkuDetails;
    }

    public void setProductSkuDetails(ProductSkuDetail[] productSkuDetails) {
        this.productSkuDetails = productSkuDetails;
    }

    public LpUserContactData getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(LpUserContactData userDetails) {
        this.userDetails = userDetails;
    }

    public LpUserAddress getAddress() {
        return address;
    }

    public void setAddress(LpUserAddress address) {
        this.address = address;
    }
}
