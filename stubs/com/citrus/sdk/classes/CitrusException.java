/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a refused
 * gateway call.
 */
package com.citrus.sdk.classes;

public class CitrusException extends Exception {
    public CitrusException(String message) {
        super(message);
    }
}
