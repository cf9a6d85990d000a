/*
 * Receives the result of a bill request: a PaymentBill, or a failure message.
 */
package com.fenrorio.lazypay.common;

import com.citrus.sdk.payment.PaymentBill;

public interface BillCallback {
    void onBillReceived(PaymentBill paymentBill);
    void onBillFailed(String message);
}
