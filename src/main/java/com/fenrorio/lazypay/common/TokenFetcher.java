/*
 * Supplies a token on request and reports the result through the given TokenCallback.
 */
package com.fenrorio.lazypay.common;

public interface TokenFetcher {
    void getToken(TokenCallback tokenCallback);
}
