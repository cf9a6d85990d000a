/*
 * One purchasable variant of a product, holding its ID, price and attributes; setPrice normalizes
 * the price text and rejects unusable values with a LazyPayException.
 */
package com.fenrorio.lazypay.data;

import com.fenrorio.lazypay.common.LazyPayException;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Model class to cover properties of a Product SKU
 */
public class Sku {

    @SerializedName("skuId")
    private String skuId;

    @SerializedName("price")
    private String price;

    @SerializedName("attributes")
    private ProductAttributes attributes;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Parses the text as a double and, when it is above zero, stores it with exactly two decimals,
     * so "10" becomes "10.00". Null, non-numeric text, zero and negative values all throw, and in
     * each case the previously stored price is kept.
     */
    public void setPrice(String price) throws LazyPayException {
        boolean isInValid = false;

        if (price != null) {
            try {
                double priceDouble = Double.parseDouble(price);

                if (priceDouble > 0) {
                    // Two digits after decimal point
                    this.price = String.format(Locale.US, "%.2f", priceDouble);
                } else {
                    isInValid = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isInValid = true;
            }

        } else {
            isInValid = true;
        }

        if (isInValid) {
            // The message includes skuId, so if setSkuId has not been called first, the message
            // shows null.
            throw new LazyPayException("Invalid LazyPay Config. Please set a valid SKU price for SKUID " + skuId);
        }
    }

    public ProductAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ProductAttributes attributes) {
        this.attributes = attributes;
    }
}
