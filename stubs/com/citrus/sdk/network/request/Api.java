/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: what the
 * executor needs to know of an API.
 */
package com.citrus.sdk.network.request;

import java.lang.reflect.Type;

public interface Api {
    /**
     * Path after the client's base URL.
     */
    String getRelativeUrl();

    /**
     * GET or POST.
     */
    String getHttpMethod();

    /**
     * The type the answer's JSON is parsed into.
     */
    Type getResponseType();
}
