/*
 * Signals a refused LazyPay call or setting through its message alone, which callers compare with
 * known constants.
 */
package com.fenrorio.lazypay.common;

/**
 * A checked exception that carries only a message, with no cause.
 */
public class LazyPayException extends Exception {
    public LazyPayException(String errorMessage) {
        super(errorMessage);
    }
}
