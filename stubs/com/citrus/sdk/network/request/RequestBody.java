/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a request
 * body and its type.
 */
package com.citrus.sdk.network.request;

public class RequestBody {
    final RequestBodyType type;
    final String body;

    public RequestBody(RequestBodyType type, String body) {
        this.type = type;
        this.body = body;
    }
}
