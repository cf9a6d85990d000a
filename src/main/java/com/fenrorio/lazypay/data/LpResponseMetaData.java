/*
 * Gson fills these fields from a response block, and nothing in code sets them, so absent keys
 * leave the getters returning null.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the AUTO_DEBIT, OTP and CANCELLED_TXN blocks of response data.
 */
public class LpResponseMetaData {

    @SerializedName("status")
    private String status;

    @SerializedName("pgResponseCode")
    private String pgResponseCode;

    @SerializedName("reason")
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getPgResponseCode() {
        return pgResponseCode;
    }

    public String getReason() {
        return reason;
    }

    /**
     * True only for the status SUCCESS, in any letter case.
     */
    public boolean getStatusAsBoolean() {
        // Putting the literal first keeps a null status from throwing: null, FAILURE or any other
        // text gives false, while "success" gives true.
        return "SUCCESS".equalsIgnoreCase(status);
    }
}
