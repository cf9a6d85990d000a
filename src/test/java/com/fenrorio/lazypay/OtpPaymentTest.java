/*
 * Runs the OTP path end to end: welcome screen, OTP screen, confirming with the OTP the server
 * issued, and the result reported to the merchant. It also covers when the confirm button is
 * enabled, a wrong OTP, a PaymentBill used instead of a bill URL, the resend limit, cancelling,
 * and an OTP filled in from an incoming SMS. The SMS is built here as a raw GSM PDU and sent as
 * the platform's SMS broadcast.
 */
package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.TransactionResponse.TransactionStatus;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.payment.PaymentBill;
import com.citrus.sdk.response.CitrusError;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.example.MerchantExampleActivity;
import com.fenrorio.lazypay.token.LpAccountManager;
import com.fenrorio.lazypay.ui.LpOtpActivity;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

public class OtpPaymentTest extends StandInTestCase {

    /**
     * The README's example: the merchant screen starts the payment and the shopper types the OTP
     * the server sent.
     */
    @Test
    public void merchantExamplePaysByOtp() throws Exception {
        server.addUser(MOBILE, 5000, true);
        // setup takes the merchant activity through create, start and resume, so it is ready to
        // start the payment.
        MerchantExampleActivity merchant = Robolectric.buildActivity(MerchantExampleActivity.class).setup().get();
        merchant.payForTea(user(MOBILE, EMAIL, ADDRESS));
        LpWelcomeActivity welcome = nextScreen(LpWelcomeActivity.class);
        awaitFlow(welcome);
        LpOtpActivity otpScreen = otpScreen(welcome);
        assertEquals("Rs. 1500", text(otpScreen, R.id.otp_rs_pay_amt));
        assertTrue(text(otpScreen, R.id.label_otp_sent_to_mobile).contains(MOBILE));

        confirm(otpScreen, server.getOtp(MOBILE));
        await(() -> merchant.result != null);

        assertEquals(TransactionStatus.SUCCESSFUL, ((TransactionResponse) merchant.result).getTransactionStatus());
        assertTrue(otpScreen.isFinishing());
        // After paying by OTP, a scope token is stored for the user, and the lookup finds it even
        // with a user that has no address.
        assertNotNull(LpAccountManager.getManager(merchant).getLpScopeToken(user(MOBILE, EMAIL, null)));
    }

    @Test
    public void confirmNeedsAnOtpAndTheAgreement() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LpOtpActivity otpScreen = otpScreen(welcome(config(MOBILE, EMAIL, "1500")));
        View confirm = otpScreen.findViewById(R.id.btn_lp_otp_confirm);
        EditText otp = (EditText) otpScreen.findViewById(R.id.et_lp_otp);
        CheckBox agreement = (CheckBox) otpScreen.findViewById(R.id.lp_otp_check_box_agreement);
        // Confirm is enabled only when there is an OTP and the agreement is ticked: ticked with no
        // OTP, and an OTP with no tick, both leave it disabled.
        agreement.setChecked(true);
        assertFalse(confirm.isEnabled());
        otp.setText("1234");
        assertTrue(confirm.isEnabled());
        agreement.setChecked(false);
        assertFalse(confirm.isEnabled());
        // Clearing and retyping the OTP before ticking shows that the order of the two steps does
        // not matter.
        otp.setText("");
        otp.setText("1234");
        agreement.setChecked(true);
        advance(1000);
        // Confirm is pressed with raw touch events, and after time moves on, the agreement dialog
        // is the latest dialog shown.
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        advance(300);
        assertNotNull(latestDialog().findViewById(R.id.btn_agree_txn));

        // With an empty OTP, the keyboard's Go action shows an alert instead of sending anything.
        otp.setText("");
        otp.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("OTP cannot be empty", alertMessage());
    }

    @Test
    public void wrongOtpShowsTheServersMessageAndStays() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LpOtpActivity otpScreen = otpScreen(welcome(config(MOBILE, EMAIL, "1500")));
        // The snackbar shows the server's own text, and neither success nor failure is reported,
        // so the shopper can try again on the same screen.
        confirm(otpScreen, "00000");
        await(() -> snackbar(otpScreen) != null);
        assertEquals("Invalid OTP. Please try again", snackbar(otpScreen));
        assertFalse(otpScreen.isFinishing());
        assertNull(paid);
        assertNull(failed);
    }

    @Test
    public void paymentBillInTheConfigPaysLikeABillUrl() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LazyPayConfig config = config(MOBILE, EMAIL, "1500");
        final PaymentBill[] bill = new PaymentBill[1];
        // Fetches a bill for 1500 with the format #.00 through the client, then moves it into the
        // config in place of the URL.
        CitrusClient.getInstance(merchantActivity).getBill(config.getBillUrl(), new Amount("1500"), "#.00", new Callback<PaymentBill>() {
            @Override
            public void success(PaymentBill paymentBill) {
                bill[0] = paymentBill;
            }

            @Override
            public void error(CitrusError error) {
                throw new AssertionError(error);
            }
        });
        await(() -> bill[0] != null);
        // The URL is cleared first, since a config with both a URL and a bill fails validation.
        config.setBillUrl(null);
        config.setPaymentBill(bill[0]);

        LpOtpActivity otpScreen = otpScreen(welcome(config));
        confirm(otpScreen, server.getOtp(MOBILE));
        await(() -> paid != null);
        assertEquals(TransactionStatus.SUCCESSFUL, paid.getTransactionStatus());
    }

    @Test
    public void resendCountsDownTheAttemptsThenShowsTheRefusal() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LpOtpActivity otpScreen = otpScreen(welcome(config(MOBILE, EMAIL, "1500")));
        View resend = otpScreen.findViewById(R.id.tv_lp_otp_resend);
        // Resend starts disabled and becomes usable only after waiting, so each round first moves
        // time on by 30 seconds.
        assertFalse(resend.isEnabled());
        // The count shown runs from OTP_RESENDS - 1 down to 0; for example, with 3 resends allowed
        // it shows 2, 1 and then 0 attempts remaining.
        for (int left = StandInServer.OTP_RESENDS - 1; left >= 0; left--) {
            advance(30000);
            click(resend);
            String remaining = left + " attempts remaining";
            await(() -> remaining.equals(alertMessage()));
        }
        // Once the last attempt is used the link is hidden, yet one more click still brings the
        // server's refusal in the snackbar.
        assertEquals(View.INVISIBLE, resend.getVisibility());

        advance(30000);
        click(resend);
        await(() -> snackbar(otpScreen) != null);
        assertEquals("No OTP attempts remaining", snackbar(otpScreen));
    }

    @Test
    public void backThenYesCancelsTheTransaction() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LpOtpActivity otpScreen = otpScreen(welcome(config(MOBILE, EMAIL, "1500")));
        // Back asks for confirmation first; only Yes in the dialog cancels, and the cancel is
        // reported as CANCELLED through the same callback as a success.
        otpScreen.onBackPressed();
        click(latestDialog().findViewById(R.id.btn_yes_cancel_txn));
        await(() -> paid != null);
        assertEquals(TransactionStatus.CANCELLED, paid.getTransactionStatus());
        assertTrue(otpScreen.isFinishing());
    }

    @Test
    public void cancelAnsweredAfterTheScreenIsDestroyedIsStillReported() throws Exception {
        server.addUser(MOBILE, 5000, true);
        click(welcome(config(MOBILE, EMAIL, "1500")).findViewById(R.id.btn_lp_welcome_pay));
        ActivityController<LpOtpActivity> otpScreen = startedScreen(LpOtpActivity.class);
        otpScreen.get().onBackPressed();
        click(latestDialog().findViewById(R.id.btn_yes_cancel_txn));
        // The screen is destroyed before the answer arrives, and the result must still reach the
        // callback.
        otpScreen.pause().stop().destroy();
        await(() -> paid != null);
        assertEquals(TransactionStatus.CANCELLED, paid.getTransactionStatus());
    }

    @Test
    public void otpSmsFromTheGatewayFillsTheField() throws Exception {
        server.addUser(MOBILE, 5000, true);
        LpOtpActivity otpScreen = otpScreen(welcome(config(MOBILE, EMAIL, "1500")));
        EditText otp = (EditText) otpScreen.findViewById(R.id.et_lp_otp);
        // A message from another sender is ignored and a five-digit code is not taken, so the
        // field stays empty until a four-digit OTP from the expected sender arrives.
        receiveSms("AD-SHOPPE", "Your OTP is 4821");
        receiveSms("AD-CITRUS", "Your OTP is 48213");
        assertEquals("", otp.getText().toString());
        receiveSms("AD-CITRUS", "Your OTP is 4821");
        assertEquals("4821", otp.getText().toString());
    }

    private static void receiveSms(String sender, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // pdus and format are the extras the platform's SMS broadcast carries, and they are read
        // back when the message is decoded.
        sms.putExtra("pdus", new Object[]{deliverPdu(sender, text)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Moves time on so the receiver has run before the field is checked.
        advance(100);
    }

    /**
     * A GSM SMS-DELIVER PDU from an alphanumeric sender, in the default 7-bit alphabet (which
     * matches ASCII for letters, digits, space and '-').
     */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // Counts the semi-octets the packed sender takes, at 7 bits per character rounded up to
        // whole nibbles; for a 9-character sender, (63 + 3) / 4 = 16.
        pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address
        pdu.writeBytes(septets(sender));
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit coding
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x61, 0, 0, 0, 0}); // time stamp
        // For 7-bit text the user data length counts characters, not bytes.
        pdu.write(text.length());
        pdu.writeBytes(septets(text));
        return pdu.toByteArray();
    }

    private static byte[] septets(String text) {
        // Rounds up to whole bytes: 16 characters need 112 bits, so 14 bytes, and 4 characters
        // need 28 bits, so 4 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // Each character's low bits go in at bit offset i * 7; the compound |= narrows to a
            // byte, so bits above the eighth are dropped here.
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            // At an offset above 1 the 7 bits do not fit, so the rest spill into the next byte.
            // For example, character 2 starts at bit 14, which is byte 1 at offset 6, so 2 bits
            // fit there and the other 5 go to byte 2.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        return packed;
    }
}
