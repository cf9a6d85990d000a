/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a payment
 * for a bill, and how the gateway completes it.
 */
package com.citrus.sdk.payment;

import android.net.Uri;

import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.TransactionResponse.TransactionStatus;

public abstract class PaymentType {
    final PaymentBill paymentBill;

    PaymentType(PaymentBill paymentBill) {
        this.paymentBill = paymentBill;
    }

    public PaymentBill getPaymentBill() {
        return paymentBill;
    }

    public abstract TransactionResponse complete();

    /**
     * A card payment: a card that is valid and has not expired is charged, any other is declined.
     */
    public static class PGPayment extends PaymentType {
        private final CardOption cardOption;

        public PGPayment(PaymentBill paymentBill, CardOption cardOption) {
            super(paymentBill);
            this.cardOption = cardOption;
        }

        @Override
        public TransactionResponse complete() {
            if (cardOption.validateCard() && !cardOption.isExpired()) {
                return new TransactionResponse(TransactionStatus.SUCCESSFUL, "Transaction successful",
                        paymentBill.getMerchantTransactionId());
            }
            return new TransactionResponse(TransactionStatus.FAILED, "Card declined", paymentBill.getMerchantTransactionId());
        }
    }

    /**
     * A LazyPay payment, whose outcome comes in its post data: TxStatus SUCCESS is successful, a
     * cancelled option is cancelled, any other status failed.
     */
    public static class LpPayment extends PaymentType {
        private final LpOption lpOption;

        public LpPayment(PaymentBill paymentBill, LpOption lpOption) {
            super(paymentBill);
            this.lpOption = lpOption;
        }

        @Override
        public TransactionResponse complete() {
            Uri postData = Uri.parse("?" + lpOption.getPostData());
            String status = postData.getQueryParameter("TxStatus");
            TransactionStatus transactionStatus = "SUCCESS".equals(status) ? TransactionStatus.SUCCESSFUL
                    : lpOption.isTxnCancelled() ? TransactionStatus.CANCELLED : TransactionStatus.FAILED;
            return new TransactionResponse(transactionStatus, "Transaction " + status, postData.getQueryParameter("pgTxnNo"));
        }
    }
}
