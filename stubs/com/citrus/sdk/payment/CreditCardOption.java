/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a credit
 * card.
 */
package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

public class CreditCardOption extends CardOption {
    public CreditCardOption(String cardNumber, String cardHolderName, String cardCVV, Month cardExpiryMonth, Year cardExpiryYear) {
        super(cardNumber, cardHolderName, cardCVV, cardExpiryMonth, cardExpiryYear);
    }
}
