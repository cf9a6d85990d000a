/*
 * Carries the shopper's email and mobile under the JSON keys email and mobile, and decides whether
 * they are enough for a request.
 */
package com.fenrorio.lazypay.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the "userDetails" of LazyPay requests
 */
public class LpUserContactData {

    @SerializedName("email")
    private String emailId;

    @SerializedName("mobile")
    private String mobileNo;

    public LpUserContactData(String emailId, String mobileNo) {
        this.emailId = emailId;
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * LazyPay knows its users by mobile number, so contact data needs one; the email is optional.
     */
    public static boolean isValid(LpUserContactData contactData) {
        // Null data, a null mobile and an empty mobile all fail. A mobile made only of spaces
        // passes, since TextUtils.isEmpty checks only length, and a null email is accepted.
        return contactData != null && !TextUtils.isEmpty(contactData.getMobileNo());
    }
}
