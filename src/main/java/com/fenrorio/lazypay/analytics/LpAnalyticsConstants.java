/*
 * Constant strings for the analytics that LpEventRecorder records. AWS_TAG is set as the tag on
 * every event the recorder builds. EVENTS holds event names and attribute keys. VALUES holds the
 * screen, button, cancellation-source and API names that go with those event names as values.
 */
package com.fenrorio.lazypay.analytics;

public class LpAnalyticsConstants {

    /**
     * The version text here repeats LpConfig's sdkVersion, so changing only one makes the event
     * tag and the reported SDK version disagree.
     */
    public static final String AWS_TAG = "LazyPay Android SDK 0.1-beta";

    /**
     * Each value is paired with an EVENTS name; for example recordScreenEnteredEvent(SCREEN_OTP)
     * records the name "Screen Entered" with the value "LazyPay OTP Screen".
     */
    public interface VALUES {

        //screens
        String SCREEN_WELCOME = "LazyPay Welcome Screen";
        String SCREEN_CREDIT_CARD = "LazyPay Credit Card Screen";
        String SCREEN_OTP = "LazyPay OTP Screen";

        //button
        String BUTTON_LAZYPAY_NOW = "Welcome screen: Pay Button";
        String BUTTON_SKIP = "Skip Button";
        String BUTTON_SAVE_PAY = "Credit Card Screen: Save And Pay Button";
        String BUTTON_OTP_PAY = "OTP Screen: Pay Button";
        String BUTTON_RETRY_OTP = "RetryOTP Button";

        //transaction cancelled event
        String CANCELLED_FROM_CREDIT_CARD = "Cancelled from CreditCard Screen";
        String CANCELLED_FROM_OTP_SCREEN = "Cancelled from OTP Screen";

        //api called event
        String API_ELIGIBILITY = "Eligibility API";
        String API_INITIATE_PAY = "Initiate Pay API";
        String API_PAY = "Pay API";
        String API_RETRY_OTP = "Retry OTP API";
        String API_CANCEL = "Cancel API";
        String API_GET_VAULT_TOKEN = "Get Vault Token API";
        String API_UPDATE_VAULT_TOKEN = "Update Vault Token API";

    }


    /**
     * These strings serve either as the name of a CitrusEvent or as an attribute key in a map
     * passed to recordEventWithAttributes; EVENT_PAYMENT_COMPLETE is used as an attribute key, not
     * as an event name.
     */
    public interface EVENTS {

        String EVENT_SCREEN_ENTERED = "Screen Entered";
        String EVENT_BUTTON_CLICKED = "Button clicked";
        String EVENT_TRANSACTION_CANCELLED = "Transaction Cancelled";
        String EVENT_LP_API_CALL = "LP API Called";
        String EVENT_PAYMENT_COMPLETE = "LP Payment Completed";
        String EVENT_PAYMENT_FAILED = "LP Payment Failed";
        String AMOUNT = "Amount";
        String USERNAME = "UserName";
        String USER_MOBILE = "User Mobile";
        String LP_TRANSACTION_ID = "Transaction No";
        String LP_ORDER_ID = "Order Id";
        String LP_SDK_VERSION = "LP SDK Version";
        String ENVIRONMENT_USED = "LP Environment Used";
    }
}
