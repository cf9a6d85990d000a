/*
 * Request payload for the eligibility check, carrying the order amount, the product SKU list, the
 * user's contact details and the user's address. Gson writes each field under the key in its
 * annotation, so the server sees those key names, not the Java field names. Only the setters fill
 * these fields, so any field never set stays null.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.classes.Amount;
import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent user eligibility request payload
 */
public class LpEligibilityRequest extends LpRequest {

    @SerializedName("amount")
    private Amount amount;

    /**
     * Each entry can be checked with ProductSkuDetail.validate before the array is set here.
     */
    @SerializedName("productSkuDetails")
    private ProductSkuDetail[] productSkuDetails;

    @SerializedName("userDetails")
    private LpUserContactData lpUserContactData;

    @SerializedName("address")
    private LpUserAddress lpUserAddress;

    /**
     * This source tag is final and set inline, so it is the same for every request and has no
     * setter.
     */
    @SerializedName("source")
    private final String source = "CITRUS_SDK";

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public ProductSkuDetail[] getProductSkuDetails() {
        return productSkuDetails;
    }

    public void setProductSkuDetails(ProductSkuDetail[] productSkuDetails) {
        this.productSkuDetails = productSkuDetails;
    }

    public LpUserContactData getLpUserContactData() {
        return lpUserContactData;
    }

    public void setLpUserContactData(LpUserContactData lpUserContactData) {
        this.lpUserContactData = lpUserContactData;
    }

    public LpUserAddress getLpUserAddress() {
        return lpUserAddress;
    }

    public void setLpUserAddress(LpUserAddress lpUserAddress) {
        this.lpUserAddress = lpUserAddress;
    }
}
