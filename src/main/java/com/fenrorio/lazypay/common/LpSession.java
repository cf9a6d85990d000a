/*
 * Keeps per-payment state in one process-wide instance: the validated config, the bill, the
 * initiate-payment response and the merchant logo. LazyPay.initiatePayment drops any old instance
 * before creating a new one that holds the config, so values from an earlier payment do not carry
 * over.
 */
package com.fenrorio.lazypay.common;

import android.content.Context;
import android.text.TextUtils;

import com.citrus.sdk.payment.PaymentBill;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;

/**
 * Singleton instance of {@link LpSession} containing all accessible objects in one session.
 * The instance is dropped when {@link #destroy()} is called.
 */
public class LpSession {
    //application context
    private final Context mContext;
    private LazyPayConfig lazyPayConfig;
    private PaymentBill paymentBill;
    private LpInitiatePayResponse initiatePayResponse;
    private String merchantLogo;
    private static LpSession instance;

    private LpSession(Context inContext) {
        this.mContext = inContext;
    }

    /**
     * The context from the first call after a destroy is kept; later calls return the same
     * instance and ignore their argument.
     */
    public static LpSession getInstance(Context inContext) {
        if (instance == null) {
            instance = new LpSession(inContext);
        }
        return instance;
    }

    public String getMerchantLogo() {
        // An empty logo string is reported as null, so callers only need a null check.
        return TextUtils.isEmpty(merchantLogo) ? null : merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public PaymentBill getPaymentBill() {
        return paymentBill;
    }

    public void setPaymentBill(PaymentBill paymentBill) {
        this.paymentBill = paymentBill;
    }

    public LpInitiatePayResponse getInitiatePayResponse() {
        return initiatePayResponse;
    }

    public void setInitiatePayResponse(LpInitiatePayResponse initiatePayResponse) {
        this.initiatePayResponse = initiatePayResponse;
    }

    public LazyPayConfig getLazyPayConfig() {
        return lazyPayConfig;
    }

    public void setLazyPayConfig(LazyPayConfig lazyPayConfig) {
        this.lazyPayConfig = lazyPayConfig;
    }

    /**
     * Clears only the static reference; the next getInstance builds an empty session.
     */
    public static void destroy() {
        instance = null;
    }
}
