/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the year
 * of a card's expiry.
 */
package com.citrus.sdk.classes;

public class Year {
    private final int value;

    /**
     * value has four digits, such as 2027.
     */
    public Year(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
