/*
 * Holds the settings for one LazyPay payment (user, product details, amount, bill URL and a
 * callback for a successful payment) as plain getters and setters. The static validate method
 * checks them and returns the first problem it finds as a message, or null when every required
 * value is set.
 */
package com.fenrorio.lazypay.common;

import com.citrus.sdk.Callback;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.fenrorio.lazypay.data.LpUser;
import com.fenrorio.lazypay.data.ProductSkuDetail;

public class LpConfig {

    private LpUser user;
    private ProductSkuDetail[] productDetails;
    private Amount amount;
    private String billUrl;

    /**
     * Static and final with no setter, so every config reports the same value.
     */
    private static final String sdkVersion = "0.3-beta";

    private Callback<TransactionResponse> lpPaySuccessfulCallback;

    public LpUser getUser() {
        return user;
    }

    public void setUser(LpUser user) {
        this.user = user;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public ProductSkuDetail[] getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductSkuDetail[] productDetails) {
        this.productDetails = productDetails;
    }

    public String getBillUrl() {
        return billUrl;
    }

    public void setBillUrl(String billUrl) {
        this.billUrl = billUrl;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public Callback<TransactionResponse> getLpPaySuccessfulCallback() {
        return lpPaySuccessfulCallback;
    }

    public void setLpPaySuccessfulCallback(Callback<TransactionResponse> callback) {
        lpPaySuccessfulCallback = callback;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a config missing both callback
     * and amount reports only the callback. Success is a null result, not an empty string, so
     * callers must test for null.
     */
    public static String validate(LpConfig config) {
        if(config == null) {
            return "Invalid LazyPay Config. Please set the configuration first";
        }

        if(config.getLpPaySuccessfulCallback() == null) {
            return "Invalid LazyPay Config. Please set Callback";
        }

        if(config.getAmount() == null) {
            return "Invalid LazyPay Config. Please set Amount";
        }

        // A user without contact data counts as missing user details.
        if(config.getUser() == null || config.getUser().getUserContactData() == null) {
            return "Invalid LazyPay Config. Please set User details";
        }

        if(config.getBillUrl() == null) {
            return "Invalid LazyPay Config. Please set Bill URL";
        }

        ProductSkuDetail[] pds = config.getProductDetails();
        if(pds == null || pds.length == 0) {
            return "Invalid LazyPay Config. Please set Product details";
        }

        // Each product needs non-null attributes and at least one SKU; one failing product rejects
        // the whole config with the same message as an empty product list.
        for(ProductSkuDetail pd: pds) {
            if(pd.getAttributes() == null || pd.getSkus() == null || pd.getSkus().length == 0) {
                return "Invalid LazyPay Config. Please set Product details";
            }
        }

        return null;
    }

}
