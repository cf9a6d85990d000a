package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.citrus.sdk.response.CitrusResponse;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;

public class WelcomeScreenTest extends StandInTestCase {

    @Test
    public void merchantWithoutLazyPayGetsTheFailedDialog() throws Exception {
        // Adding the merchant again with false overrides the enabled merchant from setup.
        server.addMerchant(VANITY, SIGN_UP_ID, SIGN_UP_SECRET, SIGN_IN_ID, SIGN_IN_SECRET, false, null);
        LpWelcomeActivity welcome = startPayment(config(MOBILE, EMAIL, "1500"));
        await(() -> welcome.getString(R.string.lp_failed).equals(alertTitle()));
        assertEquals(welcome.getString(R.string.lp_merchant_eligibility_failed), alertMessage());
    }

    @Test
    public void refusedMerchantTokenFailsToTheMerchant() throws Exception {
        // With the wrong sign-up secret, the gateway's token call fails, and CitrusClient passes
        // the "message" of the server's JSON answer on as the error text asserted below.
        CitrusClient.getInstance(merchantActivity).init(SIGN_UP_ID, "wrong", SIGN_IN_ID, SIGN_IN_SECRET, VANITY, Environment.SANDBOX);
        LpWelcomeActivity welcome = startPayment(config(MOBILE, EMAIL, "1500"));
        await(() -> failed != null);
        assertEquals("Invalid merchant credentials", failed.getMessage());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void eligibleUsersAreOfferedTheirFlow() throws Exception {
        // MOBILE is not registered, so it gets the credit card flow with a sign-up button.
        LpWelcomeActivity newUser = welcome(config(MOBILE, EMAIL, "1500"));
        assertEquals(newUser.getString(R.string.msg_welcome_credit_card_flow), text(newUser, R.id.tv_welcome_mode_msg));
        assertEquals(newUser.getString(R.string.btn_sign_up), text(newUser, R.id.btn_lp_welcome_pay));

        server.addUser("9000000001", 5000, true);
        LpWelcomeActivity onboarded = welcome(config("9000000001", EMAIL, "1500"));
        assertEquals(onboarded.getString(R.string.msg_welcome_otp_flow), text(onboarded, R.id.tv_welcome_mode_msg));
        assertEquals(onboarded.getString(R.string.btn_confirm_with_otp), text(onboarded, R.id.btn_lp_welcome_pay));
    }

    @Test
    public void userOverTheLimitFailsWithTheServersReason() throws Exception {
        // The 1000 limit is below the 1500 amount; the server's reason gives the limit with two
        // decimals.
        server.addUser(MOBILE, 1000, true);
        LpWelcomeActivity welcome = startPayment(config(MOBILE, EMAIL, "1500"));
        await(() -> failed != null);
        assertEquals("Amount is above your LazyPay limit of 1000.00", failed.getMessage());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backAsksBeforeCancelling() throws Exception {
        LpWelcomeActivity welcome = welcome(config(MOBILE, EMAIL, "1500"));
        click(welcome.findViewById(R.id.toolbar_back_btn));
        // No closes the dialog and leaves the screen running.
        click(latestDialog().findViewById(R.id.btn_no_cancel_txn));
        assertFalse(latestDialog().isShowing());
        assertFalse(welcome.isFinishing());

        welcome.onBackPressed();
        // The system back press shows a new dialog, so it is taken again before clicking yes.
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.btn_yes_cancel_txn));
        // Cancelling reaches the merchant's error callback with status CANCELLED rather than
        // FAILED.
        assertEquals(CitrusResponse.Status.CANCELLED, failed.getStatus());
        assertEquals("Transaction cancelled by user", failed.getMessage());
        assertTrue(welcome.isFinishing());
    }
}
