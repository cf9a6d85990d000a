/*
 * Listens for incoming SMS broadcasts and rebuilds the message text from the raw PDUs in the
 * intent extras. When the sender address contains the expected source tag, it hands that text to
 * LpSmsParser to pull out a code. A code that passes the 3-or-4-digit format check is rebroadcast
 * as an in-package SMS_RECEIVED intent, with the value under OTP_VALUE.
 */
package com.fenrorio.lazypay.sms_parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.citrus.sdk.logger.CitrusLogger;

public class LpSmsReceiver extends BroadcastReceiver {

    private static final String SMS_BUNDLE = "pdus";
    /**
     * Checked as a substring of the originating address, so any sender whose address contains this
     * text qualifies.
     */
    private static final String SMS_SOURCE = "-CITRUS";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        /* Get Messages */
        String smsMessageStr = "";
        // Reassigned for every PDU that parses, so after the loop it reflects only the sender of
        // the last successfully parsed part.
        boolean isCitrusMsg = false;
        if (intentExtras != null) {
            Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);

            /* Loop through each message */
            if (sms != null) {
                SmsMessage[] smsMsg = new SmsMessage[sms.length];
                CitrusLogger.d("On Received Call " + smsMsg.length);
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < smsMsg.length; i++) {
                    try {
                        // From Marshmallow on, each PDU is decoded with the format string sent in
                        // the same extras; older releases use the single-argument overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String format = intentExtras.getString("format");
                            smsMsg[i] = SmsMessage.createFromPdu((byte[]) sms[i], format);
                        } else {
                            smsMsg[i] = SmsMessage.createFromPdu((byte[]) sms[i]);
                        }
                        // A null originating address throws here before the body is appended; any
                        // exception in a part is logged and the loop moves on to the next part.
                        isCitrusMsg = smsMsg[i].getOriginatingAddress().contains(SMS_SOURCE);
                        sb.append(smsMsg[i].getMessageBody());
                        sb.append("\n");
                    } catch (Exception e) {
                        CitrusLogger.e("Exception", e);
                    }
                    smsMessageStr = sb.toString();
                }
            }
            /* Broadcast the extracted OTP if the message came from the expected sender */
            if (isCitrusMsg && !TextUtils.isEmpty(smsMessageStr)) {
                CitrusLogger.d("Sms received");
                String otpSmsCode = LpSmsParser.extractRegistrationOTP(context, smsMessageStr);
                if (LpSmsParser.isCorrectFormat(otpSmsCode)) {
                    // setPackage limits delivery to receivers inside this app's own package.
                    Intent broadcastIntent = new Intent(LpSmsParser.SMS_RECEIVED);
                    broadcastIntent.setPackage(context.getPackageName());
                    broadcastIntent.putExtra(LpSmsParser.OTP_VALUE, otpSmsCode);
                    context.sendBroadcast(broadcastIntent);
                }
            }
        }
    }
}
