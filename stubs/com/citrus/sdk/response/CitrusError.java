/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a failed
 * call, with the payment's outcome where the gateway gave one.
 */
package com.citrus.sdk.response;

import com.citrus.sdk.TransactionResponse;

public class CitrusError extends CitrusResponse {
    private final String message;
    private final Status status;
    private final TransactionResponse transactionResponse;

    public CitrusError(String message, Status status) {
        this(message, status, null);
    }

    public CitrusError(String message, Status status, TransactionResponse transactionResponse) {
        this.message = message;
        this.status = status;
        this.transactionResponse = transactionResponse;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    @Override
    public String toString() {
        return status + ": " + message;
    }
}
