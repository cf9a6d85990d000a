/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the month
 * of a card's expiry.
 */
package com.citrus.sdk.classes;

public class Month {
    private final int value;

    /**
     * value is 1 to 12.
     */
    public Month(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
