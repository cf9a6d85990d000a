/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * environment the merchant sets the client up for.
 */
package com.citrus.sdk;

public enum Environment {
    SANDBOX, PRODUCTION, NONE
}
