package com.fenrorio.lazypay.common;

/**
 * A checked exception that carries only a message, with no cause.
 */
public class LpException extends Exception {
    public LpException(String errorMessage) {
        super(errorMessage);
    }
}
