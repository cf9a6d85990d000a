package com.fenrorio.lazypay.sms_parsing;

import android.content.Context;

import com.citrus.sdk.logger.CitrusLogger;
import com.fenrorio.lazypay.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for LpSmsReceiver: pull an OTP out of an SMS body and check its shape.
 */
public class LpSmsParser {
    private static String VALIDATE_CODE_PATTERN = "^[0-9]{3,4}$";

    public static final int PERMISSIONS_REQUEST_CODE_READ_SMS = 11;
    public static final String SMS_RECEIVED = "OTP_SMS_RECEIVED";
    public static final String OTP_VALUE = "OTP_VALUE";

    /**
     * Extracts the OTP from the given message body using the verify code regex resource.
     *
     * @param context of the receiver
     * @param messageBody of the message sent to receiver
     * @return the first group captured by the regex, or an empty string if nothing matched
     */
    static String extractRegistrationOTP(Context context, String messageBody) {
        String code = "";
        try {
            CitrusLogger.d("Message received");
            String verifyCodeRegexPattern = context.getString(R.string.message_verify_code_regex);
            CitrusLogger.d("Code Pattern : " + verifyCodeRegexPattern);
            Pattern p = Pattern.compile(verifyCodeRegexPattern);
            Matcher m = p.matcher(messageBody);
            // m.find() runs only inside this log call. Without it the matcher never matches,
            // group(1) below always throws IllegalStateException, and "" is returned.
            CitrusLogger.d("Found valaue : " + m.find());
            code = m.group(1);
        } catch (IllegalStateException e) {
            CitrusLogger.e("IllegalStateException", e);
        } catch (NullPointerException e) {
            CitrusLogger.e("NullPointerException", e);
        }

        return code;
    }

    /**
     * Checks that the code extracted in {@link LpSmsReceiver} is in the expected format.
     *
     * @param code which was extracted from the message sent to receiver
     * @return true if the code consists of 3 or 4 digits else false
     */
    static boolean isCorrectFormat(String code) {
        CitrusLogger.d("Pattern to Code Check : " + VALIDATE_CODE_PATTERN);
        // Anchored pattern: "123" and "4567" pass, while "12345" and "12a" fail.
        return code.matches(VALIDATE_CODE_PATTERN);
    }
}
