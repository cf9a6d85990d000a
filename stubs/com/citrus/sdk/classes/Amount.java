/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: an amount
 * of money as text, with its currency.
 */
package com.citrus.sdk.classes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Amount {
    private final String value;
    private final String currency;

    public Amount(String value) {
        this(value, "INR");
    }

    public Amount(String value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    public String getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * The value in a DecimalFormat pattern: "#.00" gives "1500.00" for "1500".
     */
    public String getValueAsFormattedDouble(String format) {
        return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(value));
    }
}
