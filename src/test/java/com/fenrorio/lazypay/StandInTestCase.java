package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.Environment;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.network.request.ApiExecutor;
import com.citrus.sdk.response.CitrusError;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LazyPayException;
import com.fenrorio.lazypay.data.ProductAttributes;
import com.fenrorio.lazypay.data.ProductSkuDetail;
import com.fenrorio.lazypay.data.Sku;
import com.fenrorio.lazypay.token.LpAccountManager;
import com.fenrorio.lazypay.ui.LpOtpActivity;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server, points the library at it and sets the gateway client up as a
 * merchant app does; payments start from a plain merchant Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestCase {
    /**
     * The same vanity and keys go to the server's addMerchant and to CitrusClient.init, so the
     * server and the gateway client agree on the merchant.
     */
    static final String VANITY = "corner-store";
    static final String SIGN_UP_ID = "corner-store-signup";
    static final String SIGN_UP_SECRET = "signup-secret";
    static final String SIGN_IN_ID = "corner-store-app";
    static final String SIGN_IN_SECRET = "app-secret";
    /**
     * Not registered with the server unless a test calls addUser; WelcomeScreenTest shows that
     * such a user is offered the credit card sign-up flow.
     */
    static final String MOBILE = "9876543210";
    static final String EMAIL = "asha@example.com";
    static final CitrusUser.Address ADDRESS = new CitrusUser.Address("1 MG Road", null, "Bengaluru", "KA", "India", "560001");

    /**
     * A new server for each test, stopped in stopStandIns.
     */
    protected StandInServer server;
    protected Activity merchantActivity;
    /**
     * Set from the config's callback and null until the library reports. payOnceByOtp resets paid
     * so that a later wait sees only the next payment's result.
     */
    protected TransactionResponse paid;
    protected CitrusError failed;

    @Before
    public void startStandIns() throws IOException {
        server = new StandInServer();
        System.setProperty(ApiExecutor.STAND_IN_URL, server.getUrl());
        // The true argument gives a LazyPay-enabled merchant; WelcomeScreenTest adds the merchant
        // again with false to get the eligibility failure.
        server.addMerchant(VANITY, SIGN_UP_ID, SIGN_UP_SECRET, SIGN_IN_ID, SIGN_IN_SECRET, true, null);
        // Both hold static instances that would otherwise carry one test's state into the next
        // test in the same JVM.
        LazyPay.destroy();
        LpAccountManager.destroyInstance();
        // The debounce window is static: let the last test's clicks pass.
        while (!LazyPay.isValidClick()) {
            advance(1000);
        }
        // The OTP screen asks for it otherwise, which starts the system's permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // setup() takes the Activity through create, start and resume, so the library has a live
        // Activity to start its screens from.
        merchantActivity = Robolectric.buildActivity(Activity.class).setup().get();
        setUpGateway(Environment.SANDBOX);
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    /**
     * CitrusClient is a single instance for the application, so calling this again overwrites the
     * keys and environment for every later call.
     */
    protected void setUpGateway(Environment environment) {
        CitrusClient.getInstance(merchantActivity).init(SIGN_UP_ID, SIGN_UP_SECRET, SIGN_IN_ID, SIGN_IN_SECRET, VANITY, environment);
    }

    /**
     * A valid config: the user pays the amount for one product, billed by the stand-in bill URL.
     */
    protected LazyPayConfig config(String mobile, String email, String amount) throws LazyPayException {
        LazyPayConfig config = new LazyPayConfig();
        // The callback writes into this test's fields, so paid and failed show whichever payment
        // reported last.
        config.setLpPaySuccessfulCallback(new Callback<TransactionResponse>() {
            @Override
            public void success(TransactionResponse transactionResponse) {
                paid = transactionResponse;
            }

            @Override
            public void error(CitrusError error) {
                failed = error;
            }
        });
        config.setAmount(new Amount(amount));
        config.setCitrusUser(user(mobile, email, ADDRESS));
        config.setBillUrl(server.getUrl() + "/bill/" + VANITY);
        Sku sku = new Sku();
        sku.setSkuId("SKU-1");
        // The sku price equals the payment amount, so the single product accounts for the whole
        // total.
        sku.setPrice(amount);
        sku.setAttributes(new ProductAttributes());
        ProductSkuDetail product = new ProductSkuDetail();
        product.setProductId("P-1");
        product.setDescription("Tea");
        product.setImageUrl("https://shop.example/tea.png");
        product.setAttributes(new ProductAttributes());
        product.setSkus(new Sku[]{sku});
        config.setProductDetails(new ProductSkuDetail[]{product});
        return config;
    }

    static CitrusUser user(String mobile, String email, CitrusUser.Address address) {
        return new CitrusUser(email, mobile, "Asha", "Rao", address);
    }

    /**
     * Starts the payment as the merchant app does and opens the welcome screen it starts.
     */
    protected LpWelcomeActivity startPayment(LazyPayConfig config) throws LazyPayException {
        // Robolectric only records the started intent here; nextScreen builds the welcome Activity
        // from it.
        LazyPay.initiatePayment(merchantActivity, config);
        return nextScreen(LpWelcomeActivity.class);
    }

    /**
     * Starts the payment and waits for the welcome screen to offer a flow.
     */
    protected LpWelcomeActivity welcome(LazyPayConfig config) throws LazyPayException {
        LpWelcomeActivity welcome = startPayment(config);
        awaitFlow(welcome);
        return welcome;
    }

    /**
     * Waits for the welcome screen to show the flow eligibility gave.
     */
    protected static void awaitFlow(LpWelcomeActivity welcome) {
        // The welcome layout becomes visible once eligibility has answered, so tests can read the
        // flow text and button only after this returns.
        await(() -> welcome.findViewById(R.id.welcome_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Takes an onboarded user from the welcome screen to the OTP screen.
     */
    protected static LpOtpActivity otpScreen(LpWelcomeActivity welcome) {
        click(welcome.findViewById(R.id.btn_lp_welcome_pay));
        return nextScreen(LpOtpActivity.class);
    }

    /**
     * An onboarded user pays once by OTP, which stores a LazyPay token for the user.
     */
    protected void payOnceByOtp(String mobile) throws LazyPayException {
        // The 1500 amount stays within the 5000 limit that tests give onboarded users; the OTP is
        // read from the server for this mobile.
        confirm(otpScreen(welcome(config(mobile, EMAIL, "1500"))), server.getOtp(mobile));
        await(() -> paid != null);
        // Without this reset, a later await on paid would return at once with this payment's
        // response.
        paid = null;
    }

    /**
     * Types the OTP, ticks the agreement, confirms and agrees on the bottom sheet.
     */
    protected static void confirm(LpOtpActivity otpScreen, String otp) {
        ((EditText) otpScreen.findViewById(R.id.et_lp_otp)).setText(otp);
        ((CheckBox) otpScreen.findViewById(R.id.lp_otp_check_box_agreement)).setChecked(true);
        // The confirm click shows the agreement sheet, so latestDialog must be read only after it.
        click(otpScreen.findViewById(R.id.btn_lp_otp_confirm));
        click(latestDialog().findViewById(R.id.btn_agree_txn));
    }

    /**
     * Waits for the next screen the library starts and opens it.
     */
    protected static <T extends Activity> T nextScreen(Class<T> screen) {
        return startedScreen(screen).get();
    }

    /**
     * Waits for the next screen the library starts and opens it, keeping its lifecycle at hand.
     */
    protected static <T extends Activity> ActivityController<T> startedScreen(Class<T> screen) {
        // Peeking waits without consuming the intent. getNextStartedActivity then removes it, so
        // each started screen is opened once and the next call waits for a newer one.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the library started a different screen, such as the OTP screen while
        // the welcome screen was expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building with the library's own intent gives the screen the extras the library put into
        // it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs the main looper, while the stand-in server answers, until the condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 20 seconds of real time, not looper time, because the server answers on
        // real threads.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out");
            }
            try {
                // The real sleep lets server and network threads run, and advance then delivers
                // what they posted to the paused main looper. Each round also moves looper time by
                // 50 ms, so time-based logic such as the debounce moves forward while waiting.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            advance(50);
        }
    }

    protected static void advance(long millis) {
        // Runs the main looper's tasks that fall due within the given time and moves its clock
        // forward by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks past LazyPay's one second debounce.
     */
    protected static void click(View view) {
        // A full second before the click clears the debounce even if the last click just happened.
        // The 300 ms after it lets posted work, such as showing a dialog, run.
        advance(1000);
        // performClick returns false when the view has no click listener, so clicking an inactive
        // view fails the test.
        assertTrue(view.performClick());
        advance(300);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The message of the newest alert dialog, or null.
     */
    protected static String alertMessage() {
        Dialog dialog = latestDialog();
        // String.valueOf turns a missing message into the text "null" rather than null; only a
        // non-alert dialog gives null.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    /**
     * The title of the newest alert dialog, or null.
     */
    protected static String alertTitle() {
        Dialog dialog = latestDialog();
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getTitle()) : null;
    }

    /**
     * The message of the screen's error snackbar, or null.
     */
    protected static String snackbar(Activity screen) {
        // Null until a snackbar has been added to the screen's views.
        TextView message = (TextView) screen.findViewById(R.id.snackbar_text);
        return message == null ? null : message.getText().toString();
    }
}
