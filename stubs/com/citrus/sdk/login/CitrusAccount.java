/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: an account
 * kept by an account manager.
 */
package com.citrus.sdk.login;

public abstract class CitrusAccount {
}
