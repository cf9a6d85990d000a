package com.fenrorio.lazypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.citrus.sdk.Environment;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LpEnvironment;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.network.LpClient;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

import org.junit.Test;

public class SessionTest extends StandInTestCase {

    @Test
    public void signOutForgetsTheTokenSoTheNextPaymentAsksForAnOtp() throws Exception {
        // A registered user with a limit of 5000, enough for the 1500 that payOnceByOtp pays.
        server.addUser(MOBILE, 5000, true);
        payOnceByOtp(MOBILE);

        assertTrue(LazyPay.signOutFromLazyPay(merchantActivity));

        LpWelcomeActivity welcome = welcome(config(MOBILE, EMAIL, "800"));
        assertEquals(welcome.getString(R.string.msg_welcome_otp_flow), text(welcome, R.id.tv_welcome_mode_msg));
    }

    @Test
    public void destroyDropsTheSessionAndClientsSoANewEnvironmentTakesEffect() throws Exception {
        welcome(config(MOBILE, EMAIL, "1500"));
        setUpGateway(Environment.PRODUCTION);
        // The library keeps its client from the first payment, so the base URL stays on sandbox
        // even though the gateway was just set up for production.
        LpWelcomeActivity sameClients = welcome(config(MOBILE, EMAIL, "1500"));
        assertEquals(LpEnvironment.SANDBOX.getLazyPayUrl(), LpClient.getInstance(sameClients, null).getBaseUrl());

        LazyPay.destroy();

        assertNull(LpSession.getInstance(merchantActivity).getLazyPayConfig());
        LpWelcomeActivity rebuilt = welcome(config(MOBILE, EMAIL, "1500"));
        assertEquals(LpEnvironment.PRODUCTION.getLazyPayUrl(), LpClient.getInstance(rebuilt, null).getBaseUrl());
    }

    @Test
    public void isValidClickRefusesASecondTapWithinASecond() {
        // Starts a clear second after setup's last accepted tap. At 800 ms the tap is refused, and
        // at 1000 ms it passes again, so the refused tap did not restart the window.
        advance(1000);
        assertTrue(LazyPay.isValidClick());
        advance(800);
        assertFalse(LazyPay.isValidClick());
        advance(200);
        assertTrue(LazyPay.isValidClick());
    }
}
