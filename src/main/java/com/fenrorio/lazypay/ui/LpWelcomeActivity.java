/*
 * Drives the entry screen of the LazyPay payment. While a progress spinner runs, it checks
 * merchant eligibility, then fetches a merchant token, then checks user eligibility, and each step
 * starts the next from its success callback. The eligibility result is stored in
 * globalLpEligibleUserInitFlow and decides which texts are shown. When the pay button is tapped,
 * that same field chooses between an auto-debit confirmation sheet and initiatePay. The
 * initiatePay response then opens the OTP or credit card screen, or runs a direct auto-debit with
 * its signature. Each failure stops the spinner and goes to the base class failure or result
 * handlers.
 */
package com.fenrorio.lazypay.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.logger.CitrusLogger;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.fenrorio.lazypay.R;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.data.LpEligibilityResponseRequired;
import com.fenrorio.lazypay.data.LpEligibleUserInitFlow;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;
import com.fenrorio.lazypay.data.LpPayApiCreditCardMetaData;
import com.fenrorio.lazypay.data.LpPaymentMode;
import com.fenrorio.lazypay.data.LpRequest;
import com.fenrorio.lazypay.data.LpRequestCustomParam;

import java.util.List;

public class LpWelcomeActivity extends LpBaseActivity implements View.OnClickListener, LpBaseActivity.OnHandleUserConfirmation {

    /**
     * Holds INELIGIBLE until checkEligibility succeeds with another flow. onClick and
     * initPaymentProcess both read it, so a tap made before the checks end is handled as
     * ineligible.
     */
    private LpEligibleUserInitFlow globalLpEligibleUserInitFlow;

    private Button lpPayButton;
    private TextView tvWelcomeModeMsg;
    private TextView tvLpTnc;
    private TextView credit_rs_pay_amt;

    private RelativeLayout progress_layout;
    private RelativeLayout welcome_layout;
    private TextView tv_progress_msg;
    private ProgressBar mProgressBar;
    private ObjectAnimator progressAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lazypay_welcome);

        setUpToolbar();
        setUpToolBarClickListener();

        setUpUserDetails();

        // debug
        CitrusLogger.d("Date : "+getTxnDate());

        globalLpEligibleUserInitFlow = LpEligibleUserInitFlow.INELIGIBLE;
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
        welcome_layout = (RelativeLayout) findViewById(R.id.welcome_layout);
        tv_progress_msg = (TextView) findViewById(R.id.tv_progress_msg);
        // The welcome content stays hidden behind the progress layout until handleEligibleUser
        // swaps the two.
        welcome_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
        mProgressBar=(ProgressBar)findViewById(R.id.circular_progress_bar);
        // Animates the circular bar from 0 to 100 over 1400 ms with deceleration. It runs once and
        // is not tied to the API calls, so it can reach 100 before the checks finish.
        progressAnim = ObjectAnimator.ofInt(mProgressBar, "progress", 0, 100);
        progressAnim.setDuration(1400);
        progressAnim.setInterpolator(new DecelerateInterpolator());
        progressAnim.start();

        tvWelcomeModeMsg = (TextView) findViewById(R.id.tv_welcome_mode_msg);
        tvLpTnc = (TextView) findViewById(R.id.tv_lp_tnc);
        credit_rs_pay_amt = (TextView) findViewById(R.id.credit_rs_pay_amt);

        // Sets the terms text once here; the AUTO_DEBIT branch of handleEligibleUser calls this
        // again and rebuilds the same text.
        setUpTnC();

        lpPayButton = (Button) findViewById(R.id.btn_lp_welcome_pay);
        lpPayButton.setOnClickListener(this);

        // init custom param
        LpRequest.setCustomParams(new LpRequestCustomParam(lpConfig.getSdkVersion()));

        checkMerchantEligibility();
    }

    private void setUpToolBarClickListener() {
        toolbar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidClick guards against repeated taps. The toolbar arrow and the system back
                // key both open the cancel dialog with false.
                if(LazyPay.isValidClick()) {
                    showTxnCancelDialog(false);
                }
            }
        });
    }

    // terms and conditions text
    @SuppressWarnings("deprecation")
    private void setUpTnC() {
        String tnc;
        // Production and sandbox use different terms strings, and both are formatted with the
        // transaction date.
        if(CitrusClient.getInstance(this).getEnvironment()== Environment.PRODUCTION){
            tnc = getString(R.string.lp_auto_debit_terms_prod, getTxnDate());
        }
        else{
            tnc = getString(R.string.lp_auto_debit_terms_sbox, getTxnDate());
        }

        // API 24 and later take a flags argument; older versions use the one-argument form, which
        // is deprecated and explains the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvLpTnc.setText(Html.fromHtml(tnc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvLpTnc.setText(Html.fromHtml(tnc));
        }

        tvLpTnc.setClickable(true);
        // LinkMovementMethod makes the links in the HTML text respond to taps.
        tvLpTnc.setMovementMethod(new LinkMovementMethod());
    }

    public void checkMerchantEligibility(){
        displayLocalProgressMsg("Checking Merchant details...");


        lpApiWrapper.checkMerchantEligibility(new Callback<Boolean>() {
            @Override
            public void success(Boolean result) {
                // Only true continues the chain; false stops the spinner and shows a failed result
                // with the merchant eligibility message.
                if(result){
                    checkMerchantToken();
                }
                else{
                    stopAnim();
                    showResult(getString(R.string.lp_failed), getString(R.string.lp_merchant_eligibility_failed));
                }
            }

            @Override
            public void error(CitrusError error) {
                stopAnim();
                // On an API error, the status name is used as the result title and the error
                // message as its body.
                showResult(error.getStatus().name(), error.getMessage());
            }
        });
    }

    // progress messages are not shown on this screen
    private void displayLocalProgressMsg(String msg) {
    }

    /**
     * Listeners are removed first so no end callback fires, and end() puts the bar at its final
     * value of 100.
     */
    private void stopAnim() {
        progressAnim.removeAllListeners();
        progressAnim.end();
        progressAnim.cancel();
    }

    private void checkMerchantToken(){

        lpApiWrapper.getMerchantToken(new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken) {

                // A null token, or one whose header token is empty, is handled like an API error:
                // the spinner stops and the failure handler runs.
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getHeaderAccessToken())) {
                    displayLocalProgressMsg("Checking eligibility for LazyPay...");
                    checkEligibility();
                } else {

                    stopAnim();

                    handleLazyPayFailure(new CitrusError(getString(R.string.lp_merchant_token_failed), CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {

                stopAnim();

                handleLazyPayFailure(error);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only the pay button branches on the flow. Any other view routed here just closes the
        // screen once the click guard passes.
        if(v.getId() == R.id.btn_lp_welcome_pay){
            if(LazyPay.isValidClick()){
                // The field changes only in handleEligibleUser, so INELIGIBLE here also covers a
                // tap made while the checks are still running.
                if(globalLpEligibleUserInitFlow==LpEligibleUserInitFlow.INELIGIBLE) {
                    handleIneligibleUser();
                }
                else{
                    initPaymentProcess();
                }
            }
        }
        else {
            if(LazyPay.isValidClick()) {
                finish();
            }
        }
    }

    private void checkEligibility(){

        lpApiWrapper.checkEligibility(new Callback<LpEligibilityResponseRequired>() {
            @Override
            public void success(LpEligibilityResponseRequired responseRequired) {
                // An ineligible response skips the logo and never reaches handleEligibleUser, so
                // this path does not reveal the welcome layout.
                if(responseRequired.getLpEligibleUserInitFlow()==LpEligibleUserInitFlow.INELIGIBLE){

                    stopAnim();
                    handleIneligibleUser();
                }
                else{
                    // The logo goes into the session first and saveMerchantLogo runs after it; the
                    // AUTO_DEBIT branch later calls setMerchantLogo.
                    LpSession.getInstance(LpWelcomeActivity.this).setMerchantLogo(responseRequired.getMerchantLogo());

                    saveMerchantLogo();

                    handleEligibleUser(responseRequired.getLpEligibleUserInitFlow());
                }

            }

            @Override
            public void error(CitrusError error) {

                stopAnim();

                handleLazyPayFailure(error.getMessage());
            }
        });
    }

    private void handleEligibleUser(LpEligibleUserInitFlow lpEligibleUserInitFlow) {
        this.globalLpEligibleUserInitFlow = lpEligibleUserInitFlow;

        // Each eligible flow sets its own message and button label. Only AUTO_DEBIT shows the
        // amount and the terms; ON_BOARDED and CREDIT_CARD fill in the amount text but keep it
        // hidden.
        switch (globalLpEligibleUserInitFlow) {
            case AUTO_DEBIT:
                tvWelcomeModeMsg.setText(getString(R.string.msg_welcome_auto_debit_flow));
                lpPayButton.setText(getString(R.string.btn_place_order));
                credit_rs_pay_amt.setText(getString(R.string.rs_pay_amount, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue()));
                credit_rs_pay_amt.setVisibility(View.VISIBLE);
                setUpTnC();
                setMerchantLogo();
                tvLpTnc.setVisibility(View.VISIBLE);
                break;

            case ON_BOARDED:
                tvWelcomeModeMsg.setText(getString(R.string.msg_welcome_otp_flow));
                lpPayButton.setText(getString(R.string.btn_confirm_with_otp));
                credit_rs_pay_amt.setVisibility(View.GONE);
                credit_rs_pay_amt.setText(getString(R.string.rs_pay_amount, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue()));
                tvLpTnc.setVisibility(View.GONE);
                break;

            case CREDIT_CARD:
                tvWelcomeModeMsg.setText(getString(R.string.msg_welcome_credit_card_flow));
                lpPayButton.setText(getString(R.string.btn_sign_up));
                credit_rs_pay_amt.setVisibility(View.GONE);
                credit_rs_pay_amt.setText(getString(R.string.rs_pay_amount, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue()));
                tvLpTnc.setVisibility(View.GONE);
                break;

            // checkEligibility handles INELIGIBLE before calling this method, so this case is not
            // reached from there.
            case INELIGIBLE:
                handleIneligibleUser();
                break;

        }

        // Runs after every case, so the labels are filled in before the welcome layout becomes
        // visible.
        stopAnim();
        progress_layout.setVisibility(View.GONE);
        welcome_layout.setVisibility(View.VISIBLE);
    }

    private void initPaymentProcess() {
        // AUTO_DEBIT first asks for confirmation in a bottom sheet, and the answer arrives through
        // onUserConfirmed or onUserCancel. Every other flow goes straight to initiatePay.
        if (globalLpEligibleUserInitFlow==LpEligibleUserInitFlow.AUTO_DEBIT) {
            showBottomSheetDialog(this);
        } else {
            initiatePay();
        }
    }

    private void attemptAutoDebit() {
        displayProgress("Making Lazypay payment...");

        lpApiWrapper.attemptAutoDebit(new Callback<Boolean>() {
            @Override
            public void success(Boolean result) {

                clearProgressBar();

                // A false result or an error falls back to initiatePay, so the user can still pay
                // with the modes the server returns.
                if(result){
                    finish();
                }
                else{
                    initiatePay();
                }

            }

            @Override
            public void error(CitrusError error) {

                clearProgressBar();
                initiatePay();
            }
        });
    }

    /* initiate pay */
    private void initiatePay() {

        displayProgress("Initiating payment...");

        lpApiWrapper.initiatePay(new Callback<LpInitiatePayResponse>() {
            @Override
            public void success(LpInitiatePayResponse initiatePayResponse) {
                clearProgressBar();
                handleInitiatePayResponse(initiatePayResponse);
            }

            @Override
            public void error(CitrusError error) {
                clearProgressBar();
                handleLazyPayFailure(error);
            }
        });


    }

    private void handleInitiatePayResponse(LpInitiatePayResponse initiatePayResponse) {
        boolean launchError = false;

        // Each failing branch only sets launchError, so a single generic failure is reported at
        // the end.
        if (initiatePayResponse == null) {
            launchError = true;
        } else {
            final List<LpPaymentMode> paymentModes = initiatePayResponse.getPaymentModes();
            if (paymentModes != null && !paymentModes.isEmpty()) {
                LpSession lpSession = LpSession.getInstance(this);
                // The response is saved in the session before any screen opens, since the intents
                // below pass no extras.
                lpSession.setInitiatePayResponse(initiatePayResponse);

                // Modes are checked in the fixed order OTP, CREDIT_CARD, AUTO_DEBIT, not in list
                // order. For example, a response listing [CREDIT_CARD, OTP] opens the OTP screen.
                if (paymentModes.contains(LpPaymentMode.OTP)) {
                    showOtpActivity();
                } else if (paymentModes.contains(LpPaymentMode.CREDIT_CARD)) {
                    // Card mode with invalid card data reports the generic failure instead of
                    // opening the card screen.
                    if (initiatePayResponse.hasValidCreditCardData()) {
                        showCreditCardActivity(initiatePayResponse);
                    } else {
                        launchError = true;
                    }
                } else if (paymentModes.contains(LpPaymentMode.AUTO_DEBIT)) {
                    payByAutoDebit(initiatePayResponse.getSignature());
                } else {
                    launchError = true;
                }
            } else {
                launchError = true;
            }
        }

        if (launchError) {
            handleLazyPayFailure(new CitrusError("Error in initiating payment, please try again later", CitrusResponse.Status.FAILED));
        }
    }

    private void showOtpActivity() {
        Intent intent = new Intent(LpWelcomeActivity.this, LpOtpActivity.class);
        startActivity(intent);
        // finish() removes this screen, so going back from the next screen does not return here.
        finish();
    }

    private void showCreditCardActivity(LpInitiatePayResponse initiatePayResponse) {
        LpPayApiCreditCardMetaData creditCardMetaData = initiatePayResponse.getResponseData().getCreditCardResponseData();
        // A missing card metadata object or redirect URL shows a result dialog, not
        // handleLazyPayFailure.
        if (creditCardMetaData != null && creditCardMetaData.getLpRedirectUrl() != null) {
            Intent intent = new Intent(LpWelcomeActivity.this, LpCreditCardActivity.class);
            startActivity(intent);
            finish();
        } else {
            showResult(getString(R.string.lp_failed), "Error in initiating payment, please try again later");
        }
    }



    /**
     * True closes the screen and false keeps it open with a failure dialog. Only errors reach
     * handleLazyPayFailure.
     */
    private void payByAutoDebit(String signature) {


        displayProgress("Making Lazypay payment...");

        lpApiWrapper.payByAutoDebit(signature, new Callback<Boolean>() {
            @Override
            public void success(Boolean result) {

                clearProgressBar();

                if (result) {
                    finish();
                } else {
                    showResult(getString(R.string.lp_failed), "Error occurred while processing Lazypay payment.");
                }
            }

            @Override
            public void error(CitrusError error) {

                clearProgressBar();
                handleLazyPayFailure(error);
            }
        });
    }

    @Override
    public void onUserConfirmed() {
        // Confirmation from the bottom sheet starts the auto-debit attempt, which falls back to
        // initiatePay if it does not succeed.
        attemptAutoDebit();
    }

    /**
     * Cancelling leaves the welcome screen open with the pay button still usable.
     */
    @Override
    public void onUserCancel() {
        //No Flow
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; the cancel dialog
        // decides.
        showTxnCancelDialog(false);
    }
}
