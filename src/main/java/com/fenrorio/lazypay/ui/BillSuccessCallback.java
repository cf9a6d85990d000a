/*
 * Package-private callback for success only: it receives a PaymentBill and has no failure method.
 */
package com.fenrorio.lazypay.ui;

import com.citrus.sdk.payment.PaymentBill;

interface BillSuccessCallback {
    void onBillReceived(PaymentBill paymentBill);
}
