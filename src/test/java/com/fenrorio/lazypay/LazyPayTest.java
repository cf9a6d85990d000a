/*
 * Checks that initiatePayment refuses, in order, a null context, a client not set up for the
 * gateway and an invalid config, each with its own message. A valid call then stores the same
 * config in the session and opens the welcome screen with the user's details.
 */
package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LazyPayException;
import com.fenrorio.lazypay.common.LpResponseMessages;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;

public class LazyPayTest extends StandInTestCase {

    @Test
    public void initiatePaymentRefusesWhatCannotStartAndOpensTheWelcomeScreen() throws LazyPayException {
        LazyPayConfig config = config(MOBILE, EMAIL, "1500");
        assertRefused(null, config, LpResponseMessages.INVALID_LP_CONTEXT);
        // Initialising the client alone is not enough; setUpGateway below is what lets the call
        // pass this check.
        CitrusClient.getInstance(merchantActivity).init(SIGN_UP_ID, SIGN_UP_SECRET, null, null, VANITY, Environment.SANDBOX);
        assertRefused(merchantActivity, config, LpResponseMessages.CITRUS_CLIENT_UNINITIALIZED);
        setUpGateway(Environment.SANDBOX);
        assertRefused(merchantActivity, new LazyPayConfig(), LpResponseMessages.INVALID_LP_CONFIG_CALLBACK);

        LazyPay.initiatePayment(merchantActivity, config);

        // The session holds the very config that was passed in, not a copy.
        assertSame(config, LpSession.getInstance(merchantActivity).getLazyPayConfig());
        LpWelcomeActivity welcome = nextScreen(LpWelcomeActivity.class);
        assertEquals(EMAIL, text(welcome, R.id.toolbar_user_email));
        assertEquals(MOBILE, text(welcome, R.id.toolbar_user_mobile));
        awaitFlow(welcome);
    }

    /**
     * Passes only if initiatePayment throws with exactly this message; returning normally fails
     * the test.
     */
    private static void assertRefused(Context context, LazyPayConfig config, String message) {
        try {
            LazyPay.initiatePayment(context, config);
            fail("Started with " + message);
        } catch (LazyPayException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
