/*
 * Each constant ties one call to its path and to the class its JSON answer is parsed into, and
 * every call is a POST. Callers reach these values through the Api interface, which reads the
 * path, the method and the answer type. Pay and cancel share one constant, and the vault update
 * carries an empty path.
 */
package com.fenrorio.lazypay.network;

import com.citrus.sdk.network.request.Api;
import com.fenrorio.lazypay.data.LpEligibilityResponse;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;
import com.fenrorio.lazypay.data.LpOtpRetryResponse;
import com.fenrorio.lazypay.data.LpPayApiResponse;
import com.fenrorio.lazypay.data.LpVaultGetTokenResponse;

import java.lang.reflect.Type;

/**
 * LazyPay and vault APIs: path relative to the client's base URL, HTTP method and the type the
 * answer is parsed into.
 */
public enum LpApis implements Api {
    LAZYPAY_ELIGILITY_CHECK("/lp/v1/eligibility", LpEligibilityResponse.class),
    LAZYPAY_INITIATE_PAY("/lp/v1/initiate", LpInitiatePayResponse.class),
    // Pay and cancel share this API.
    LAZYPAY_PAY("/lp/v1/pay", LpPayApiResponse.class),
    LAZYPAY_RETRY_OPT("/lp/v1/otp/retry", LpOtpRetryResponse.class),
    LAZYPAY_GET_VAULT_TOKEN("/vault/v1/token", LpVaultGetTokenResponse.class),
    // The full update URL comes with each request, from the initiate pay response.
    LAZYPAY_VAULT_UPDATE("", String.class);

    private final String relativeUrl;
    private final Type responseType;

    LpApis(String relativeUrl, Type responseType) {
        this.relativeUrl = relativeUrl;
        this.responseType = responseType;
    }

    @Override
    public String getRelativeUrl() {
        return relativeUrl;
    }

    @Override
    public String getHttpMethod() {
        // Every constant returns the same method; a call that needed another method would have to
        // switch on the constant here.
        return "POST";
    }

    @Override
    public Type getResponseType() {
        // The interface returns a Type rather than a Class, so it could carry generic types,
        // though every constant here uses a plain class.
        return responseType;
    }
}
