/*
 * Holds the caller's settings for a LazyPay payment: the user, amount, product details, token and
 * bill fetchers, and the callback for a successful payment, plus a fixed SDK version. Values are
 * stored through setters and read back unchanged. validate checks the required fields in a fixed
 * order and reports the first one missing as a message, or returns null when all are set.
 * LpEventRecorder reads the amount, user and version from it.
 */
package com.fenrorio.lazypay.network;

import com.citrus.sdk.Callback;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.fenrorio.lazypay.common.BillFetcher;
import com.fenrorio.lazypay.common.TokenFetcher;
import com.fenrorio.lazypay.data.LpUser;
import com.fenrorio.lazypay.data.ProductSkuDetail;

public class LpConfig {

    private LpUser user; //Required

    private Amount amount; //Required

    private ProductSkuDetail[] productDetails; //Required

    private TokenFetcher tokenFetcher; //Required

    private BillFetcher billFetcher; //Required

    /**
     * Static and without a setter, so every config reports the same version.
     */
    private static final String sdkVersion = "0.1-beta";
    
    private Callback<TransactionResponse> lpPaySuccessfulCallback; //Required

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

    public TokenFetcher getTokenFetcher() {
        return tokenFetcher;
    }

    public void setTokenFetcher(TokenFetcher tokenFetcher) {
        this.tokenFetcher = tokenFetcher;
    }

    public BillFetcher getBillFetcher() {
        return billFetcher;
    }

    public void setBillFetcher(BillFetcher billFetcher) {
        this.billFetcher = billFetcher;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public Callback<TransactionResponse> getLpPaySuccessfulCallback() {
        return lpPaySuccessfulCallback;
    }

    public void setLpPaySuccessfulCallback(Callback<TransactionResponse> lpPaySuccessfulCallback) {
        this.lpPaySuccessfulCallback = lpPaySuccessfulCallback;
    }

    /**
     * Reports problems as a returned message instead of throwing, and null means valid. The checks
     * run in order: the config itself, the callback, the amount, the user with contact data, the
     * token fetcher, the bill fetcher, then the product details. For example, a config missing
     * both its amount and its bill fetcher returns "Please set Amount".
     */
    public static String validate(LpConfig config) {
        if (config == null) {
            return "Invalid LazyPay Config. Please set the configuration first";
        }

        if(config.getLpPaySuccessfulCallback() == null) {
            return "Invalid LazyPay Config. Please set Callback";
        }

        if (config.getAmount() == null) {
            return "Invalid LazyPay Config. Please set Amount";
        }

        // A user set without contact data fails the same way as a missing user.
        if (config.getUser() == null || config.getUser().getUserContactData() == null) {
            return "Invalid LazyPay Config. Please set User details";
        }

        if (config.getTokenFetcher() == null) {
            return "Invalid LazyPay Config. Please set TokenFetcher";
        }

        if (config.getBillFetcher() == null) {
            return "Invalid LazyPay Config. Please set BillFetcher";
        }

        // Only null is rejected; an empty product array passes.
        if (config.getProductDetails() == null) {
            return "Invalid LazyPay Config. Please set Product details";
        }

        return null;
    }
}
