/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * payment options the gateway offers a merchant.
 */
package com.citrus.sdk.payment;

import com.google.gson.annotations.SerializedName;

public class MerchantPaymentOption {
    @SerializedName("lazyPayEnabled")
    private boolean lazyPayEnabled;

    public boolean isLazyPayEnabled() {
        return lazyPayEnabled;
    }
}
