/*
 * Drives the welcome screen against a test server to check the auto-debit path. A user who has
 * paid once by OTP is offered auto debit and can pay with one agreement. When the debit is
 * refused, or the token is gone after sign-out, the order moves on to the OTP screen. An initiate
 * pay that offers only auto debit pays directly.
 */
package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.citrus.sdk.TransactionResponse.TransactionStatus;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.ui.LpOtpActivity;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AutoDebitTest extends StandInTestCase {

    @Test
    public void userWhoPaidByOtpPlacesTheNextOrderByAutoDebit() throws Exception {
        byte[] logo = Files.readAllBytes(Paths.get("src/main/res/drawable/lp_img_error.png"));
        // Registers the merchant with a logo read from the app's own drawable, so the logo check
        // below has an image to show.
        server.addMerchant(VANITY, SIGN_UP_ID, SIGN_UP_SECRET, SIGN_IN_ID, SIGN_IN_SECRET, true, logo);
        server.addUser(MOBILE, 5000, true);
        // A first payment by OTP is what makes the next welcome screen offer the auto-debit flow.
        payOnceByOtp(MOBILE);

        LpWelcomeActivity welcome = welcome(config(MOBILE, EMAIL, "800"));
        assertEquals(welcome.getString(R.string.msg_welcome_auto_debit_flow), text(welcome, R.id.tv_welcome_mode_msg));
        assertEquals("Rs. 800", text(welcome, R.id.credit_rs_pay_amt));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_lp_tnc).getVisibility());
        assertEquals(welcome.getString(R.string.btn_place_order), text(welcome, R.id.btn_lp_welcome_pay));
        // The logo appears later than the rest of the screen, so the test waits for it instead of
        // asserting at once.
        await(() -> welcome.findViewById(R.id.merchant_logo).getVisibility() == View.VISIBLE);

        placeOrder(welcome);
        await(() -> paid != null);
        assertEquals(TransactionStatus.SUCCESSFUL, paid.getTransactionStatus());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusedOrTokenlessAutoDebitFallsBackToInitiatePay() throws Exception {
        server.addUser(MOBILE, 5000, true);
        payOnceByOtp(MOBILE);

        // At 3000 the auto debit is refused, so agreeing leads to the OTP screen instead of a
        // payment.
        LpWelcomeActivity refused = welcome(config(MOBILE, EMAIL, "3000"));
        placeOrder(refused);
        nextScreen(LpOtpActivity.class);

        LpWelcomeActivity signedOut = welcome(config(MOBILE, EMAIL, "800"));
        assertEquals(signedOut.getString(R.string.btn_place_order), text(signedOut, R.id.btn_lp_welcome_pay));
        // After sign-out no token remains, so the same order has to go through initiate pay and
        // reaches the OTP screen.
        LazyPay.signOutFromLazyPay(signedOut);
        placeOrder(signedOut);
        nextScreen(LpOtpActivity.class);
    }

    @Test
    public void initiatePayOfferingOnlyAutoDebitPaysWithTheBillSignature() throws Exception {
        server.addUser(MOBILE, 5000, true);
        // With direct debit allowed, initiate pay offers auto debit alone, so one click pays with
        // no agreement dialog, unlike placeOrder.
        server.allowDirectDebit(MOBILE);
        LpWelcomeActivity welcome = welcome(config(MOBILE, EMAIL, "1500"));
        click(welcome.findViewById(R.id.btn_lp_welcome_pay));
        await(() -> paid != null);
        assertEquals(TransactionStatus.SUCCESSFUL, paid.getTransactionStatus());
        assertTrue(welcome.isFinishing());
    }

    /**
     * Clicks pay and then agrees in the dialog that opens, which must be the most recent dialog
     * shown.
     */
    private static void placeOrder(LpWelcomeActivity welcome) {
        click(welcome.findViewById(R.id.btn_lp_welcome_pay));
        click(latestDialog().findViewById(R.id.btn_agree_txn));
    }
}
