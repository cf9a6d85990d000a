/*
 * Holds the payment request a merchant app builds before starting a LazyPay payment: the user, the
 * amount, the bill source, the product list and the callback for the result. The user and amount
 * setters screen input as it arrives. The static validate method checks the whole object and
 * returns the first problem as a message, or null if the config is usable. LazyPay.initiatePayment
 * calls validate and throws a LazyPayException carrying any message, so the required setters must
 * be called before that point.
 */
package com.fenrorio.lazypay.common;

import android.text.TextUtils;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.payment.PaymentBill;
import com.fenrorio.lazypay.data.LpUser;
import com.fenrorio.lazypay.data.LpUserContactData;
import com.fenrorio.lazypay.data.ProductSkuDetail;

public class LazyPayConfig{
	/**
	 * Set only through setCitrusUser, since there is no direct setter, so validate reports a
	 * missing user until a non-null citrus user has been given.
	 */
	private LpUser user;
	private Amount amount;
	private String billUrl;
	private PaymentBill paymentBill;
	private ProductSkuDetail[] productDetails;
	private Callback<TransactionResponse> lpPaySuccessfulCallback;
	private CitrusUser citrusUser;
	/**
	 * Static and final, so every config reports the same version string.
	 */
	private final static String sdkVersion = "1.3-beta";

	public LpUser getUser() {
		return user;
	}

    /**
     * Sets the citrus user and replaces the LazyPay user with one built from it.
     * @param citrusUser
     */

	public void setCitrusUser(CitrusUser citrusUser) {
        // A null argument is ignored, which leaves any earlier user and citrus user in place.
        if(citrusUser != null) {
            this.citrusUser = citrusUser;
            this.user = new LpUser(citrusUser);
        }
	}
    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

	public Amount getAmount() {
		return amount;
	}

	/**
	 * On any rejection the previous amount is kept and a LazyPayException with
	 * INVALID_LP_CONFIG_AMOUNT is thrown.
	 */
	public void setAmount(Amount amount) throws LazyPayException{
        boolean invalidAmount = true;
        if(amount != null && amount.getValue() != null){
            try{
                Double value = Double.parseDouble(amount.getValue());
                // Only strictly positive values pass: "0" and "-5" fail here, "abc" fails parsing
                // and is caught below, and "NaN" parses but fails because NaN > 0 is false.
                if(value > 0) {
                    this.amount = amount;
                    invalidAmount = false;
                }
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        if(invalidAmount)
            throw new LazyPayException(LpResponseMessages.INVALID_LP_CONFIG_AMOUNT);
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

	public String getSdkVersion(){
		return sdkVersion;
	}

	public Callback<TransactionResponse> getLpPaySuccessfulCallback() {
		return lpPaySuccessfulCallback;
	}

	public void setLpPaySuccessfulCallback(Callback<TransactionResponse> lpPaySuccessfulCallback) {
		this.lpPaySuccessfulCallback = lpPaySuccessfulCallback;
	}

	public PaymentBill getPaymentBill() {
		return paymentBill;
	}

	public void setPaymentBill(PaymentBill paymentBill) {
		this.paymentBill = paymentBill;
	}
    /**
     * Checks run in a fixed order and the first failure wins, so a config missing both callback
     * and amount reports only the callback. The amount check only tests for null because setAmount
     * already rejects non-positive values.
     */
    public static String validate(LazyPayConfig config){
        String error = null;
        if(config == null)
            return LpResponseMessages.INVALID_LP_CONFIG;
        else if(config.getLpPaySuccessfulCallback() == null)
            return LpResponseMessages.INVALID_LP_CONFIG_CALLBACK;
        else if(config.getAmount() == null)
            return LpResponseMessages.INVALID_LP_CONFIG_AMOUNT;
        else if (config.getUser() == null)
            return LpResponseMessages.INVALID_LP_CONFIG_USER;
        else if (!LpUserContactData.isValid(config.getUser().getUserContactData()))
            return LpResponseMessages.INVALID_LP_CONFIG_USER_CNTCT;
        else if (config.getUser().getUserAddress() == null)
            return LpResponseMessages.INVALID_LP_CONFIG_USER_ADDRS;
        else{
            boolean isUrlNull = TextUtils.isEmpty(config.getBillUrl());
            boolean isBillNull = config.getPaymentBill() == null;
            // Exactly one bill source is allowed. An empty URL counts as absent, so URL "" with a
            // PaymentBill set passes, while a non-empty URL together with a bill is ambiguous.
            if(isUrlNull && isBillNull)
                return LpResponseMessages.INVALID_LP_CONFIG_BILL;
            if(!isUrlNull && !isBillNull)
                return LpResponseMessages.INVALID_LP_CONFIG_BILL_AMB;
        }

        if(config.getProductDetails() == null || config.getProductDetails().length == 0)
            return LpResponseMessages.INVALID_LP_CONFIG_PRODUCT;
        else{
            // Returns the first product error found; if every product passes, error stays null and
            // null is returned.
            for (ProductSkuDetail productDetail : config.getProductDetails()){
                error = ProductSkuDetail.validate(productDetail);
                if(error != null)
                    return error;
            }
        }
        return error;
    }

}
