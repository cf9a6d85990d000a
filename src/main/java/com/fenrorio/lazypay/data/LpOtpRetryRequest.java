/*
 * Gson writes this as the body of the OTP retry call, and its only own field names the transaction
 * under the key txnRefNo.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent the OTP retry request
 */
public class LpOtpRetryRequest extends LpRequest {

    @SerializedName("txnRefNo")
    private final String txnRefNo;

    public LpOtpRetryRequest(String txnRefNo) {
        this.txnRefNo = txnRefNo;
    }

    public String getTxnRefNo() {
        return txnRefNo;
    }
}
