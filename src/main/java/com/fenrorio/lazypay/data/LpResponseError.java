/*
 * Turns a failed call into display text by reading the error's message as JSON and taking its
 * message field.
 */
package com.fenrorio.lazypay.data;

import android.text.TextUtils;

import com.citrus.sdk.response.CitrusError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * The error answer of a failed LazyPay call, and the text shown for it.
 */
public class LpResponseError {

    @SerializedName("message")
    private String message;

    public static String getErrorMessage(CitrusError error) {
        // Null is the default here, so an empty error or one without a message field gives null.
        return getErrorMessage(error, null);
    }

    /**
     * The message of the server's error answer. An error that carries plain text instead gives
     * that text; one that carries neither gives defaultMessage.
     */
    public static String getErrorMessage(CitrusError error, String defaultMessage) {
        // A null error and an empty message both end in defaultMessage.
        String answer = error == null ? null : error.getMessage();
        if (TextUtils.isEmpty(answer)) {
            return defaultMessage;
        }
        try {
            // For example, an answer of {"message":"Invalid OTP. Please try again"} yields that
            // sentence, while valid JSON without a non-empty message key yields defaultMessage.
            LpResponseError responseError = new Gson().fromJson(answer, LpResponseError.class);
            return responseError == null || TextUtils.isEmpty(responseError.message) ? defaultMessage : responseError.message;
        } catch (JsonSyntaxException e) {
            // An answer that is not a JSON object, such as a plain sentence, is returned
            // unchanged.
            return answer;
        }
    }
}
