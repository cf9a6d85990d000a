/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the status
 * of an answer.
 */
package com.citrus.sdk.response;

public class CitrusResponse {

    public enum Status {
        SUCCESSFUL, FAILED, CANCELLED
    }
}
