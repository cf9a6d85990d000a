/*
 * A merchant Activity that sells one tea for 1500 through LazyPay. onCreate sets the gateway
 * client up for sandbox with the merchant's keys and vanity. payForTea then builds a one-product
 * config with a bill URL and starts the payment. result holds a TransactionResponse after success
 * and a CitrusError after an error, so a reader checks its type.
 */
package com.fenrorio.lazypay.example;

import android.app.Activity;
import android.os.Bundle;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.Environment;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.response.CitrusError;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LazyPayException;
import com.fenrorio.lazypay.data.ProductAttributes;
import com.fenrorio.lazypay.data.ProductSkuDetail;
import com.fenrorio.lazypay.data.Sku;

/**
 * The README's example: a merchant screen that sells a tea for Rs. 1500 with LazyPay.
 */
public class MerchantExampleActivity extends Activity {
    /**
     * What the merchant callback received.
     */
    public Object result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CitrusClient is one instance for the app, so these keys replace any set earlier; SANDBOX
        // selects the gateway host.
        CitrusClient.getInstance(this).init("corner-store-signup", "signup-secret", "corner-store-app", "app-secret",
                "corner-store", Environment.SANDBOX);
    }

    public void payForTea(CitrusUser shopper) throws LazyPayException {
        LazyPayConfig config = new LazyPayConfig();
        config.setLpPaySuccessfulCallback(new Callback<TransactionResponse>() {
            @Override
            public void success(TransactionResponse transactionResponse) {
                result = transactionResponse;
                System.out.println("Merchant callback, success: " + transactionResponse);
            }

            @Override
            public void error(CitrusError error) {
                result = error;
                System.out.println("Merchant callback, error: " + error);
            }
        });
        config.setAmount(new Amount("1500"));
        config.setCitrusUser(shopper);
        // The gateway client asks this URL for the bill, adding the amount as a query parameter.
        config.setBillUrl("https://shop.example/bill/corner-store");
        Sku sku = new Sku();
        sku.setSkuId("TEA-250G");
        // The sku price matches the 1500 passed to setAmount.
        sku.setPrice("1500");
        sku.setAttributes(new ProductAttributes());
        ProductSkuDetail tea = new ProductSkuDetail();
        tea.setProductId("TEA");
        tea.setDescription("Darjeeling tea, 250 g");
        tea.setImageUrl("https://shop.example/tea.png");
        tea.setAttributes(new ProductAttributes());
        tea.setSkus(new Sku[]{sku});
        config.setProductDetails(new ProductSkuDetail[]{tea});
        // A LazyPayException raised while building or starting the payment goes to payForTea's
        // caller.
        LazyPay.initiatePayment(this, config);
    }
}
