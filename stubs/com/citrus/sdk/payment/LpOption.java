/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a LazyPay
 * payment completed by the gateway from its post data.
 */
package com.citrus.sdk.payment;

public class LpOption {
    private String transactionId;
    private String merchantOrderId;
    private double amountValue;
    private String amountCurrency;
    private String signature;
    private boolean txnCancelled;
    private String postData;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public void setAmountValue(double amountValue) {
        this.amountValue = amountValue;
    }

    public void setAmountCurrency(String amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTxnCancelled(boolean txnCancelled) {
        this.txnCancelled = txnCancelled;
    }

    public boolean isTxnCancelled() {
        return txnCancelled;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }
}
