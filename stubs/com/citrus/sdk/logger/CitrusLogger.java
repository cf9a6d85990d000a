/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: its log,
 * written to the Android log. Arguments fill the message's format specifiers.
 */
package com.citrus.sdk.logger;

import android.util.Log;

public class CitrusLogger {
    private static final String TAG = "CitrusLogger";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
