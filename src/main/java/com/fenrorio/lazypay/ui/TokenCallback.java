/*
 * Callback contract reporting either a received token string or a failure reason.
 */
package com.fenrorio.lazypay.ui;

public interface TokenCallback {

    void onTokenReceived(String token);
    void onTokenFailed(String reason);
}
