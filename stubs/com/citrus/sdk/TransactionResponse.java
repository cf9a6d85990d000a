/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * outcome of a payment made through the gateway.
 */
package com.citrus.sdk;

public class TransactionResponse {

    public enum TransactionStatus {
        SUCCESSFUL, FAILED, CANCELLED
    }

    private final TransactionStatus transactionStatus;
    private final String message;
    private final String transactionId;

    public TransactionResponse(TransactionStatus transactionStatus, String message, String transactionId) {
        this.transactionStatus = transactionStatus;
        this.message = message;
        this.transactionId = transactionId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public String toString() {
        return transactionStatus + " " + transactionId + ": " + message;
    }
}
