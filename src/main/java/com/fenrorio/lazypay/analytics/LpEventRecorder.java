/*
 * Records SDK analytics through a shared CitrusAnalyticsManager, tagging each event with AWS_TAG
 * and recording it as CitrusEventType.AWS. A lazily created singleton, it records one attribute
 * event on construction with the amount, user contact details and SDK version read from the
 * session's LpConfig. The other record methods build a name/value or attribute event and hand it
 * to the manager. Payment-complete and payment-failed also call submitEvents. destroy clears the
 * singleton, so the next getInstance builds a new one and reads the config again.
 */
package com.fenrorio.lazypay.analytics;

import android.content.Context;

import com.citrus.sdk.classes.Amount;
import com.fenrorio.citrusanalytics.core.CitrusAnalyticsManager;
import com.fenrorio.citrusanalytics.core.CitrusEvent;
import com.fenrorio.citrusanalytics.utils.CitrusEventType;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.data.LpUser;
import com.fenrorio.lazypay.network.LpConfig;

import java.util.HashMap;
import java.util.Map;

public class LpEventRecorder {

    /**
     * Obtained once in the constructor; every recording and submitting method delegates to it.
     */
    private CitrusAnalyticsManager mCitrusAnalyticsManager;
    /**
     * Null until the first getInstance, and null again after destroy.
     */
    private static LpEventRecorder instance = null;

    /**
     * Double-checked locking: the context is used only by the call that creates the instance, and
     * later calls ignore their argument.
     */
    public static LpEventRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (LpEventRecorder.class) {
                if (instance == null) {
                    instance = new LpEventRecorder(context);
                }
            }
        }
        return instance;
    }

    private LpEventRecorder(Context context) {
        mCitrusAnalyticsManager = CitrusAnalyticsManager.getInstance(context);
        // Common data is recorded only once per instance, so the LpConfig must already be in
        // LpSession before the first getInstance for these attributes to be sent.
        populateCommonRecordingData(context);
    }

    private void populateCommonRecordingData(Context context) {
        LpConfig lpConfig = LpSession.getInstance(context).getLpConfig();

        // With no config set, no common event is recorded and nothing is thrown.
        if (lpConfig != null) {

            Amount amount = lpConfig.getAmount();
            LpUser user = lpConfig.getUser();
            Map<String, String> configData = new HashMap<>();

            if (amount != null) {
                configData.put(LpAnalyticsConstants.EVENTS.AMOUNT, amount.getValue());
            }

            // The email is recorded under the USERNAME key; both values are skipped when the user
            // or its contact data is null.
            if (user != null && user.getUserContactData() != null) {
                configData.put(LpAnalyticsConstants.EVENTS.USERNAME, user.getUserContactData().getEmailId());
                configData.put(LpAnalyticsConstants.EVENTS.USER_MOBILE, user.getUserContactData().getMobileNo());
            }

            // The version is always added, so whenever a config exists the map is non-empty and
            // recordEventWithAttributes does record it.
            configData.put(LpAnalyticsConstants.EVENTS.LP_SDK_VERSION, lpConfig.getSdkVersion());

            recordEventWithAttributes(configData);
        }

    }

    /**
     * Records "LP API Called" with the API name as the value, for example VALUES.API_PAY gives
     * "Pay API".
     */
    public void recordApiCallEvent(String apiName) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.EVENT_LP_API_CALL, apiName, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    public void recordButtonClickEvent(String button) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.EVENT_BUTTON_CLICKED, button, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    public void recordScreenEnteredEvent(String screenName) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.EVENT_SCREEN_ENTERED, screenName, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    public void recordTransactionCancelledEvent(String cancelledFromScreen) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.EVENT_TRANSACTION_CANCELLED, cancelledFromScreen, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    /**
     * Puts the status, the transaction id and, if non-null, the order id as attributes of one
     * event, then submits. A null lpTxnId is still stored, because HashMap accepts null values.
     */
    public void recordPaymentCompleteEvent(String paymentStatus, String lpTxnId, String lpOrderId) {
        Map<String, String> paymentParam = new HashMap<>();
        paymentParam.put(LpAnalyticsConstants.EVENTS.EVENT_PAYMENT_COMPLETE, paymentStatus);
        paymentParam.put(LpAnalyticsConstants.EVENTS.LP_TRANSACTION_ID, lpTxnId);
        if (lpOrderId != null) {
            paymentParam.put(LpAnalyticsConstants.EVENTS.LP_ORDER_ID, lpOrderId);
        }
        recordEventWithAttributes(paymentParam);

        submitEvents();
    }

    /**
     * Records the failure message as the event value, then submits right after.
     */
    public void recordPaymentFailedEvent(String failedMessage) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.EVENT_PAYMENT_FAILED, failedMessage, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
        submitEvents();
    }

    /**
     * A null or empty map records nothing. Otherwise every entry becomes an attribute of a single
     * event, in the map's own iteration order.
     */
    public void recordEventWithAttributes(Map<String, String> eventMap) {

        if (eventMap != null && !eventMap.isEmpty()) {
            CitrusEvent awsEventWithAttributes = new CitrusEvent();
            awsEventWithAttributes.setEventTag(LpAnalyticsConstants.AWS_TAG);

            for (String key : eventMap.keySet()) {
                String value = eventMap.get(key);
                awsEventWithAttributes.withAttributes(key, value);
            }
            mCitrusAnalyticsManager.recordEvent(awsEventWithAttributes, CitrusEventType.AWS);
        }
    }

    /**
     * Lets the caller choose both the event name and its value; only the tag is fixed.
     */
    public void recordSingleEvent(String key, String value) {
        CitrusEvent event = new CitrusEvent(key, value, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    public void recordEnvironmentEvent(String environment) {
        CitrusEvent event = new CitrusEvent(LpAnalyticsConstants.EVENTS.ENVIRONMENT_USED, environment, LpAnalyticsConstants.AWS_TAG);
        mCitrusAnalyticsManager.recordEvent(event, CitrusEventType.AWS);
    }

    public void submitEvents() {
        mCitrusAnalyticsManager.submitEvents();
    }

    /**
     * The next getInstance creates a fresh recorder and records the common config data again.
     */
    public static void destroy() {
        instance = null;
    }

}
