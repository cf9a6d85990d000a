/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the field
 * where the shopper types a card's expiry as MM/YY.
 */
package com.citrus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpiryDate extends EditText {
    private static final Pattern MM_YY = Pattern.compile("(0[1-9]|1[0-2])/?([0-9]{2})");

    public ExpiryDate(Context context) {
        super(context);
    }

    public ExpiryDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null unless the text is a date.
     */
    public Month getMonth() {
        Matcher date = date();
        return date == null ? null : new Month(Integer.parseInt(date.group(1)));
    }

    /**
     * Null unless the text is a date; YY is a year of this century.
     */
    public Year getYear() {
        Matcher date = date();
        return date == null ? null : new Year(2000 + Integer.parseInt(date.group(2)));
    }

    private Matcher date() {
        Matcher matcher = MM_YY.matcher(getText().toString().trim());
        return matcher.matches() ? matcher : null;
    }
}
