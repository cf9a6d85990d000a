/*
 * Three plain constants with no fields, so any code that matches on them must handle all three.
 */
package com.fenrorio.lazypay.data;

/**
 * Payment modes offered by the initiate pay response and sent with the pay request.
 */
public enum LpPaymentMode {
    OTP, CREDIT_CARD, AUTO_DEBIT
}
