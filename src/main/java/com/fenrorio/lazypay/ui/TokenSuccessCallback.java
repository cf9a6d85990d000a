/*
 * Package-private callback for success only: it receives a token string and has no failure method.
 */
package com.fenrorio.lazypay.ui;

interface TokenSuccessCallback {
    void onTokenReceived(String token);
}
