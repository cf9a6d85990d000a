/*
 * Collects the user-facing text the SDK uses for errors and progress, as constants in an interface
 * so any class can reference them without an instance. Validation code returns or throws these
 * strings directly, so the text itself is the message a merchant app sees in a LazyPayException.
 */
package com.fenrorio.lazypay.common;

public interface LpResponseMessages {

	/**
	 * Checked by LazyPay.initiatePayment before the config is validated, so a null context reports
	 * this even when the config is also invalid.
	 */
	String INVALID_LP_CONTEXT = "Context is null";
    /**
     * Thrown both when the CitrusClient fails its validate check and when getting its instance
     * throws IllegalArgumentException.
     */
    String CITRUS_CLIENT_UNINITIALIZED = "Configuration Keys missing. Initialize CitrusClient first";
	String INVALID_LP_CONFIG = "Invalid LazyPay Config. Please set the configuration first";
	String INVALID_LP_CONFIG_CALLBACK = "Invalid LazyPay Config. Please set Callback";
	/**
	 * Thrown by LazyPayConfig.setAmount for a rejected value, and also returned by validate when
	 * no amount was ever set.
	 */
	String INVALID_LP_CONFIG_AMOUNT = "Invalid LazyPay Config. Please set valid Amount";
	String INVALID_LP_CONFIG_USER = "Invalid LazyPay Config. Please set User details";
	String INVALID_LP_CONFIG_BILL = "Invalid LazyPay Config. Please set bill URL or PaymentBill";
    String INVALID_LP_CONFIG_BILL_AMB = "Ambiguity in LazyPay Config. Please set either bill URL or PaymentBill";
	String INVALID_LP_CONFIG_PRODUCT = "Invalid LazyPay Config. Please set Product details";
	String INVALID_LP_CONFIG_USER_ADDRS = "Invalid LazyPay Config. Please set User Address";
	String INVALID_LP_CONFIG_USER_CNTCT = "Invalid LazyPay Config. Please set User contact details";
	/**
	 * LazyPayConfig.validate passes through whatever ProductSkuDetail.validate returns for a
	 * product, which is where per-product messages like these can surface.
	 */
	String INVALID_LP_CONFIG_PRODUCT_SKU_DETAIL = "Invalid LazyPay Config. Please set Product SKU detail";
	String INVALID_LP_CONFIG_PRODUCT_ATTRIBUTES = "Invalid LazyPay Config. Please set Product attributes";
	String INVALID_LP_CONFIG_PRODUCT_IMG_URL = "Invalid LazyPay Config. Please set Product image URL";
	String INVALID_LP_CONFIG_PRODUCT_DESC = "Invalid LazyPay Config. Please set Product description";
	String INVALID_LP_CONFIG_PRODUCT_ID = "Invalid LazyPay Config. Please set Product ID";
	String INVALID_LP_CONFIG_PRODUCT_SKU = "Invalid LazyPay Config. Please set Product SKUs";
	String INVALID_LP_CONFIG_PRODUCT_SKU_PRICE = "Invalid LazyPay Config. Please set a valid SKU price";
	String INVALID_LP_CONFIG_PRODUCT_SKU_ID = "Invalid LazyPay Config. Please set SKU id";
	String INVALID_LP_CONFIG_PRODUCT_SKU_ATTR = "Invalid LazyPay Config. Please set valid SKU attributes";
	String USER_TOKEN_INVALID = "Invalid User Token";
	String INVALID_SIGNATURE_HEADER = "Invalid Signature header";
	String CHECKING_MERCHANT_DETAILS = "Checking Merchant details...";
	String CHECKING_ELIGIBILITY = "Checking eligibility for LazyPay...";
	String USER_NOT_ELIGIBLE = "User not eligible for LazyPay";
	String INVALID_BILL_CONFIG = "Invalid Bill Config.";
	String ERROR_INITIATE_PAY = "Error in initiating payment, please try again later";
	String ERROR_BILL = "Could not fetch the bill, please try again later";
	String INITIATING_PAYMENT = "Initiating payment...";
	String MAKING_PAYMENT = "Making Lazypay payment...";
	String INVALID_PARAMETERS = "Invalid Parameters for API";
    String INVALID_PARAM_OTP_SCREEN = "Invalid Parameters for OTP screen";
    String RETRYING_OTP = "Re-generating OTP...";
    String ERROR_OTP_RETRY = "Could not re-generate the OTP. Please try again later";
    String OTP_REGENERATED = "OTP re-generated";
    /**
     * A format string: String.format(OTP_ATTEMPTS_REMAINING, 2) gives "2 attempts remaining".
     */
    String OTP_ATTEMPTS_REMAINING = "%d attempts remaining";
    String INVALID_PARAM_CARD_SCREEN = "Invalid Parameters for Credit Card screen";
    String MAKING_CARD_PAYMENT = "Making card payment...";
    /**
     * Same text as ERROR_CARD_PAYMENT, so the message alone cannot tell a vault update error from
     * a card payment error.
     */
    String ERROR_UPDATING_VAULT = "Error occurred while processing Credit Card Payment.";
    String ERROR_CARD_PAYMENT = "Error occurred while processing Credit Card Payment.";
    String CANCELLING_TRANSACTION = "Cancelling transaction..";
    String TRANSACTION_CANCELLED = "Transaction cancelled";
    String TRANSACTION_FAILED = "Transaction failed";
    String SOMETHING_WENT_WRONG = "OOPS! Something Went Wrong!";
    String FAILED_LP_TOKEN = "Failed to get LazyPay Token";
    String TRANSACTION_CANCELLED_BY_USER = "Transaction cancelled by user";
}
