/*
 * Holds the eligibility verdict parsed from the server's JSON, along with flags for email and auto
 * debit, a reason and code, the merchant logo and the sign-up modes. isUserEligible turns the
 * string-valued txnEligibility into a boolean that callers can test directly.
 */
package com.fenrorio.lazypay.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents user eligibility response
 */
public class LpEligibilityResponse implements LpResponse {

    @SerializedName("isEmailRequired")
    private boolean isEmailRequired;

    /**
     * Kept as text; isUserEligible compares it as a string, not as a JSON boolean.
     */
    @SerializedName("txnEligibility")
    private String txnEligibility;

    @SerializedName("reason")
    private String reason;

    @SerializedName("code")
    private String code;

    @SerializedName("autoDebit")
    private boolean autoDebit;

    @SerializedName("userEligibility")
    private String userEligibilty;

    @SerializedName("merchantLogo")
    private String merchantLogo;

    @SerializedName("signUpModes")
    private ArrayList<String> signUpModes;

    public String getTxnEligibility() {
        return txnEligibility;
    }

    public void setTxnEligibility(String txnEligibility) {
        this.txnEligibility = txnEligibility;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserEligibilty() {
        return userEligibilty;
    }

    public void setUserEligibilty(String userEligibilty) {
        this.userEligibilty = userEligibilty;
    }

    public boolean isEmailRequired() {
        return isEmailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        isEmailRequired = emailRequired;
    }

    public boolean isAutoDebit() {
        return autoDebit;
    }

    public void setAutoDebit(boolean autoDebit) {
        this.autoDebit = autoDebit;
    }

    /**
     * Returns the list that Gson filled, or null when the reply had no signUpModes key; no copy is
     * made.
     */
    public List<String> getSignUpModes() {
        return signUpModes;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    /**
     * Returns true only when txnEligibility equals "true" ignoring case, so "TRUE" gives true,
     * while null, "", "false" or "yes" all give false.
     */
    public boolean isUserEligible() {
        String fromServer = getTxnEligibility();

        // TextUtils.isEmpty covers both null and the empty string, so the equalsIgnoreCase call
        // below never runs on null.
        if (TextUtils.isEmpty(fromServer)) {
            return false;
        }

        if (fromServer.equalsIgnoreCase(Boolean.TRUE.toString())) {
            return true;
        }

        return false;
    }
}
