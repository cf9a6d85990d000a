/*
 * Result of an OTP resend request: whether it succeeded, the OTP type and the number of attempts
 * left.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Represents response for OTP retry
 */
public class LpOtpRetryResponse implements LpResponse {

    @SerializedName("status")
    private boolean status;

    @SerializedName("otpType")
    private String otpType;

    /**
     * This is a primitive int, so a reply without this key leaves it at 0 rather than null; status
     * likewise defaults to false.
     */
    @SerializedName("attemptsRemaining")
    private int attemptsRemaining;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public int getAttemptsRemaining() {
        return attemptsRemaining;
    }

    public void setAttemptsRemaining(int attemptsRemaining) {
        this.attemptsRemaining = attemptsRemaining;
    }
}
