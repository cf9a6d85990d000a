/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: base of
 * the API clients, each with the base URL of its environment.
 */
package com.citrus.sdk.network;

import android.content.Context;

import com.citrus.sdk.Callback;
import com.citrus.sdk.Environment;
import com.citrus.sdk.response.CitrusError;

public abstract class BaseClient {
    protected final Context mContext;

    protected BaseClient(Context context, Environment environment) {
        mContext = context;
    }

    public abstract String getBaseUrl();

    /**
     * A client can send with a context and a base URL. An empty base URL is valid: its requests
     * carry full URLs.
     */
    public boolean validate() {
        return mContext != null && getBaseUrl() != null;
    }

    protected void sendError(Callback callback, CitrusError error) {
        if (callback != null) {
            callback.error(error);
        }
    }
}
