/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: base of
 * the token helpers.
 */
package com.citrus.sdk.network;

import android.content.Context;

public abstract class TokenUtils {
    protected final Context mContext;

    protected TokenUtils(Context context) {
        mContext = context;
    }
}
