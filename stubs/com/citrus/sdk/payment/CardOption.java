/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: a card the
 * shopper pays with, and the checks on it.
 */
package com.citrus.sdk.payment;

import android.text.TextUtils;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

import java.util.Calendar;
import java.util.Locale;

public abstract class CardOption {
    protected final String cardNumber;
    protected final String cardHolderName;
    protected final String cardCVV;
    protected final Month cardExpiryMonth;
    protected final Year cardExpiryYear;

    protected CardOption(String cardNumber, String cardHolderName, String cardCVV, Month cardExpiryMonth, Year cardExpiryYear) {
        this.cardNumber = normalizeCardNumber(cardNumber);
        this.cardHolderName = cardHolderName;
        this.cardCVV = cardCVV;
        this.cardExpiryMonth = cardExpiryMonth;
        this.cardExpiryYear = cardExpiryYear;
    }

    /**
     * A number of a known scheme that passes the Luhn check, an expiry month from 1 to 12 with its
     * year, and a CVV of 3 or 4 digits. Whether the card has expired is the gateway's check.
     */
    public boolean validateCard() {
        return CardScheme.getCardSchemeUsingNumber(cardNumber) != CardScheme.UNKNOWN && passesLuhn(cardNumber)
                && cardExpiryMonth != null && cardExpiryYear != null
                && cardExpiryMonth.getValue() >= 1 && cardExpiryMonth.getValue() <= 12
                && cardCVV != null && cardCVV.matches("[0-9]{3,4}");
    }

    /**
     * True once the expiry month has passed.
     */
    boolean isExpired() {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return cardExpiryYear.getValue() * 12 + cardExpiryMonth.getValue() < current;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * MM/YYYY, such as 07/2027; null without an expiry.
     */
    public String getCardExpiry() {
        if (cardExpiryMonth == null || cardExpiryYear == null) {
            return null;
        }
        return String.format(Locale.US, "%02d/%04d", cardExpiryMonth.getValue(), cardExpiryYear.getValue());
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * The digits alone: spaces and dashes are dropped.
     */
    public static String normalizeCardNumber(String cardNumber) {
        return cardNumber == null ? null : cardNumber.replaceAll("[\\s-]", "");
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public enum CardScheme {
        VISA("4[0-9]{12}([0-9]{3})?"),
        MASTER_CARD("(5[1-5]|2[2-7])[0-9]{14}"),
        AMEX("3[47][0-9]{13}"),
        UNKNOWN(null);

        private final String pattern;

        CardScheme(String pattern) {
            this.pattern = pattern;
        }

        /**
         * The scheme whose prefix and length the number has; UNKNOWN for none.
         */
        public static CardScheme getCardSchemeUsingNumber(String cardNumber) {
            String number = normalizeCardNumber(cardNumber);
            if (!TextUtils.isEmpty(number)) {
                for (CardScheme scheme : values()) {
                    if (scheme.pattern != null && number.matches(scheme.pattern)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
