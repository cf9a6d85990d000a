/*
 * Request payload that asks the server to cancel the transaction named by txnRefNo; the cancelTxn
 * flag is fixed at 1, so every instance sends the same value.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent the cancel transaction request
 */
public class LpCancelRequest extends LpRequest {

    @SerializedName("txnRefNo")
    private String txnRefNo;

    @SerializedName("cancelTxn")
    private final int cancelTxn = 1;

    public String getTxnRefNo() {
        return txnRefNo;
    }

    public void setTxnRefNo(String txnRefNo) {
        this.txnRefNo = txnRefNo;
    }

    public int getCancelTxn() {
        return cancelTxn;
    }
}
