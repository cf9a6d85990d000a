package com.fenrorio.lazypay.data;

/**
 * Type of every LazyPay response.
 */
public interface LpResponse {
}
