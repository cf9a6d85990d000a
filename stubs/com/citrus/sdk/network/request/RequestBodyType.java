/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * content type of a request body.
 */
package com.citrus.sdk.network.request;

public enum RequestBodyType {
    JSON("application/json; charset=utf-8");

    final String contentType;

    RequestBodyType(String contentType) {
        this.contentType = contentType;
    }
}
