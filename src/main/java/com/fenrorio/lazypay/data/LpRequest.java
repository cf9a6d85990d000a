/*
 * Holds one process-wide custom-params object in a static field that every request subclass
 * shares. Setting it affects every request built afterwards, and it stays null until it is set.
 */
package com.fenrorio.lazypay.data;

/**
 * Base of every LazyPay request payload. LpRequestAdapter adds the shared custom params to each.
 */
public abstract class LpRequest {

    /**
     * Header that carries the bill's signature.
     */
    public static final String KEY_SIGNATGURE_HEADER = "signature";

    private static LpRequestCustomParam customParams;

    public static LpRequestCustomParam getCustomParams() {
        return customParams;
    }

    public static void setCustomParams(LpRequestCustomParam customParams) {
        LpRequest.customParams = customParams;
    }
}
