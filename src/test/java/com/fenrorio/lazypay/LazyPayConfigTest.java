/*
 * Checks config validation. Setters refuse bad values and keep the old one, and the validate
 * methods report the first missing part as an LpResponseMessages constant, or null when everything
 * is present. The checks run in a fixed order, which the tests walk one part at a time.
 */
package com.fenrorio.lazypay;

import static com.fenrorio.lazypay.common.LpResponseMessages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.payment.PaymentBill;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LazyPayException;
import com.fenrorio.lazypay.data.LpUserContactData;
import com.fenrorio.lazypay.data.ProductAttributes;
import com.fenrorio.lazypay.data.ProductSkuDetail;
import com.fenrorio.lazypay.data.Sku;

import org.junit.Test;

import java.util.Locale;

public class LazyPayConfigTest extends StandInTestCase {

    @Test
    public void setAmountTakesOnlyAPositiveNumberAndKeepsTheOldAmount() throws LazyPayException {
        LazyPayConfig config = new LazyPayConfig();
        Amount amount = new Amount("10.50");
        config.setAmount(amount);
        // Zero, negative, non-numeric and null amounts all throw with the same message, and after
        // each one the first amount is still stored.
        for (String value : new String[]{"0", "-5", "abc", null}) {
            try {
                config.setAmount(new Amount(value));
                fail("Took " + value);
            } catch (LazyPayException e) {
                assertEquals(INVALID_LP_CONFIG_AMOUNT, e.getMessage());
            }
            // assertSame checks that the very object is kept, not just an equal one.
            assertSame(amount, config.getAmount());
        }
    }

    @Test
    public void setPriceKeepsTwoDecimalsAndNamesTheSkuItRefuses() throws LazyPayException {
        Sku sku = new Sku();
        sku.setSkuId("SKU-7");
        sku.setPrice("12.5");
        // A price of 12.5 is stored with two decimals, as 12.50.
        assertEquals("12.50", sku.getPrice());
        for (String price : new String[]{"0", "abc", null}) {
            try {
                sku.setPrice(price);
                fail("Took " + price);
            } catch (LazyPayException e) {
                // The message ends with the id of the refused SKU, set above as SKU-7.
                assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU_PRICE + " for SKUID SKU-7", e.getMessage());
            }
            assertEquals("12.50", sku.getPrice());
        }
        // Under the German locale the decimal separator would be a comma, yet the stored price
        // keeps a dot, and 3.456 rounds to 3.46.
        Locale.setDefault(Locale.GERMANY);
        sku.setPrice("3.456");
        assertEquals("3.46", sku.getPrice());
    }

    @Test
    public void validateNamesTheFirstMissingPartInOrder() throws LazyPayException {
        // A complete config supplies each part that is filled in below.
        LazyPayConfig complete = config(MOBILE, EMAIL, "1500");
        assertEquals(INVALID_LP_CONFIG, LazyPayConfig.validate(null));
        LazyPayConfig config = new LazyPayConfig();
        // Each step fills only the part just reported, so the next assertion shows the following
        // check in order: callback, amount, user, contact, address, bill, then products.
        assertEquals(INVALID_LP_CONFIG_CALLBACK, LazyPayConfig.validate(config));
        config.setLpPaySuccessfulCallback(complete.getLpPaySuccessfulCallback());
        assertEquals(INVALID_LP_CONFIG_AMOUNT, LazyPayConfig.validate(config));
        config.setAmount(complete.getAmount());
        assertEquals(INVALID_LP_CONFIG_USER, LazyPayConfig.validate(config));
        // An empty mobile fails the contact check before the address is looked at.
        config.setCitrusUser(user("", EMAIL, ADDRESS));
        assertEquals(INVALID_LP_CONFIG_USER_CNTCT, LazyPayConfig.validate(config));
        // A null address leaves LpUser with a null address, which validate reports.
        config.setCitrusUser(user(MOBILE, EMAIL, null));
        assertEquals(INVALID_LP_CONFIG_USER_ADDRS, LazyPayConfig.validate(config));
        config.setCitrusUser(complete.getCitrusUser());
        assertEquals(INVALID_LP_CONFIG_BILL, LazyPayConfig.validate(config));
        config.setBillUrl(complete.getBillUrl());
        config.setPaymentBill(new PaymentBill());
        // Having both a bill URL and a PaymentBill gives INVALID_LP_CONFIG_BILL_AMB.
        assertEquals(INVALID_LP_CONFIG_BILL_AMB, LazyPayConfig.validate(config));
        config.setBillUrl("");
        // Once the URL is empty, only the PaymentBill counts, and the check moves on to products.
        assertEquals(INVALID_LP_CONFIG_PRODUCT, LazyPayConfig.validate(config));
        // An empty array counts as missing, just like null.
        config.setProductDetails(new ProductSkuDetail[0]);
        assertEquals(INVALID_LP_CONFIG_PRODUCT, LazyPayConfig.validate(config));
        // A null element fails even when a valid product comes before it.
        config.setProductDetails(new ProductSkuDetail[]{complete.getProductDetails()[0], null});
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU_DETAIL, LazyPayConfig.validate(config));
        config.setProductDetails(complete.getProductDetails());
        assertNull(LazyPayConfig.validate(config));
    }

    @Test
    public void productValidateChecksEachFieldThenEverySku() throws LazyPayException {
        ProductSkuDetail product = new ProductSkuDetail();
        // A fresh product fails on attributes first; the fields are then filled one at a time in
        // the order attributes, image URL, description, id, SKUs.
        assertEquals(INVALID_LP_CONFIG_PRODUCT_ATTRIBUTES, ProductSkuDetail.validate(product));
        product.setAttributes(new ProductAttributes());
        assertEquals(INVALID_LP_CONFIG_PRODUCT_IMG_URL, ProductSkuDetail.validate(product));
        // An empty string passes these checks; only null fails.
        product.setImageUrl("");
        assertEquals(INVALID_LP_CONFIG_PRODUCT_DESC, ProductSkuDetail.validate(product));
        product.setDescription("");
        assertEquals(INVALID_LP_CONFIG_PRODUCT_ID, ProductSkuDetail.validate(product));
        product.setProductId("P-1");
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU, ProductSkuDetail.validate(product));
        Sku sku = new Sku();
        // SKUs are checked in array order, so the incomplete first SKU is reported before the null
        // one. Each SKU is checked for price, then id, then attributes.
        product.setSkus(new Sku[]{sku, null});
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU_PRICE, ProductSkuDetail.validate(product));
        sku.setPrice("5");
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU_ID, ProductSkuDetail.validate(product));
        sku.setSkuId("SKU-1");
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU_ATTR, ProductSkuDetail.validate(product));
        sku.setAttributes(new ProductAttributes());
        // Once the first SKU is complete, the null second SKU gives INVALID_LP_CONFIG_PRODUCT_SKU.
        assertEquals(INVALID_LP_CONFIG_PRODUCT_SKU, ProductSkuDetail.validate(product));
        product.setSkus(new Sku[]{sku});
        assertNull(ProductSkuDetail.validate(product));
    }

    @Test
    public void contactDetailsNeedAMobileButNoEmail() {
        assertFalse(LpUserContactData.isValid(null));
        // A null email is accepted when a mobile is present.
        assertTrue(LpUserContactData.isValid(new LpUserContactData(null, MOBILE)));
    }
}
