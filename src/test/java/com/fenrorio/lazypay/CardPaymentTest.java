/*
 * Checks the credit-card path. A new user goes from the welcome screen to the card screen,
 * verifies an email if none was given, fills in the card and pays. Bad input is refused through
 * the snackbar before any payment, and a declined card shows the failed dialog while the screen
 * stays open. After a card sign-up, the next welcome screen offers the OTP flow.
 */
package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.citrus.sdk.TransactionResponse.TransactionStatus;
import com.fenrorio.lazypay.ui.LpCreditCardActivity;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;

public class CardPaymentTest extends StandInTestCase {

    @Test
    public void newUserSignsUpWithACardAndPays() throws Exception {
        // A null email in the config makes the card screen ask for one in the verify layout.
        LpCreditCardActivity cardScreen = cardScreen(welcome(config(MOBILE, null, "1500")));
        assertEquals("Rs. 1500", text(cardScreen, R.id.credit_rs_pay_amt));
        assertFalse(text(cardScreen, R.id.tv_lp_tnc).isEmpty());
        assertEquals(View.VISIBLE, cardScreen.findViewById(R.id.inner_email_verify_layout).getVisibility());
        ((EditText) cardScreen.findViewById(R.id.et_verify_email)).setText("asha@example");
        assertEquals(View.GONE, cardScreen.findViewById(R.id.img_done_verify_email).getVisibility());
        ((EditText) cardScreen.findViewById(R.id.et_verify_email)).setText(EMAIL);
        assertEquals(View.VISIBLE, cardScreen.findViewById(R.id.img_done_verify_email).getVisibility());

        // The number may contain spaces; 4111 1111 1111 1111 passes the Luhn digit check.
        pay(cardScreen, "4111 1111 1111 1111", "12/39", "123");
        await(() -> paid != null);
        assertEquals(TransactionStatus.SUCCESSFUL, paid.getTransactionStatus());
        assertTrue(cardScreen.isFinishing());

        // Once the user has signed up by card, the next welcome screen offers the OTP flow rather
        // than the card form.
        LpWelcomeActivity next = welcome(config(MOBILE, null, "800"));
        assertEquals(next.getString(R.string.msg_welcome_otp_flow), text(next, R.id.tv_welcome_mode_msg));
    }

    @Test
    public void formErrorsShowInTheSnackbar() throws Exception {
        LpCreditCardActivity cardScreen = cardScreen(welcome(config(MOBILE, EMAIL, "1500")));
        assertEquals(View.GONE, cardScreen.findViewById(R.id.inner_email_verify_layout).getVisibility());
        // Each case trips a different check, each with its own message: a number refused outright,
        // an empty expiry and an empty CVV. The last case, 4111111111111112, has a wrong Luhn
        // digit and gets the general invalid-card message.
        assertPayRefused(cardScreen, "1234 5678 9012 3456", "12/39", "123", R.string.lp_cc_invalid_card_no);
        assertPayRefused(cardScreen, "4111111111111111", "", "123", R.string.lp_cc_invalid_card_expiry);
        assertPayRefused(cardScreen, "4111111111111111", "12/39", "", R.string.lp_cc_invalid_card_cvv);
        assertPayRefused(cardScreen, "4111111111111112", "12/39", "123", R.string.lp_cc_invalid_card);
        // None of the refusals went on to pay, so no result was reported.
        assertNull(paid);
    }

    @Test
    public void declinedCardShowsTheFailedDialog() throws Exception {
        LpCreditCardActivity cardScreen = cardScreen(welcome(config(MOBILE, EMAIL, "1500")));
        // The server declines this card, so the screen stays open with a failed dialog and reports
        // nothing.
        pay(cardScreen, "5555555555554444", "01/20", "123");
        await(() -> cardScreen.getString(R.string.lp_failed).equals(alertTitle()));
        assertFalse(cardScreen.isFinishing());
        assertNull(paid);
    }

    private static LpCreditCardActivity cardScreen(LpWelcomeActivity welcome) {
        click(welcome.findViewById(R.id.btn_lp_welcome_pay));
        return nextScreen(LpCreditCardActivity.class);
    }

    /**
     * Sets all three fields before clicking, so each call replaces whatever an earlier call typed.
     */
    private static void pay(LpCreditCardActivity cardScreen, String number, String expiry, String cvv) {
        ((EditText) cardScreen.findViewById(R.id.et_credit_card_enter_card_no)).setText(number);
        ((EditText) cardScreen.findViewById(R.id.et_cardExpiry)).setText(expiry);
        ((EditText) cardScreen.findViewById(R.id.et_cardCvv)).setText(cvv);
        click(cardScreen.findViewById(R.id.btn_credit_card_pay));
    }

    private static void assertPayRefused(LpCreditCardActivity cardScreen, String number, String expiry, String cvv, int message) {
        pay(cardScreen, number, expiry, cvv);
        // The message appears only after the click is handled, so the test waits for it. Comparing
        // against the resource text keeps the test independent of the wording.
        await(() -> cardScreen.getString(message).equals(snackbar(cardScreen)));
    }
}
