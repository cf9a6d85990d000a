/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * answer of an asynchronous call.
 */
package com.citrus.sdk;

import com.citrus.sdk.response.CitrusError;

public interface Callback<T> {
    void success(T t);

    void error(CitrusError error);
}
