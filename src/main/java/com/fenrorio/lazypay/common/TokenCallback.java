/*
 * Receives the result of a token request: the token string, or a failure message.
 */
package com.fenrorio.lazypay.common;

public interface TokenCallback {
    void onTokenReceived(String token);
    void onTokenFailed(String message);
}
