/*
 * Runs the OTP confirmation step of a LazyPay payment. onCreate reads the initiate-pay response
 * from LpSession; if the response, its reference number, first payment mode, signature or LazyPay
 * transaction id is missing, it reports the problem through handleLazyPayFailure. Otherwise it
 * fills in the labels, wires the listeners, starts a 30-second resend countdown and asks for SMS
 * read permission. While the activity is in the foreground, a broadcast receiver fills the OTP
 * field from LpSmsParser broadcasts. The confirm button or the keyboard Go action opens a
 * confirmation sheet, and onUserConfirmed then sends the OTP through lpApiWrapper.
 */
package com.fenrorio.lazypay.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.Environment;
import com.citrus.sdk.logger.CitrusLogger;
import com.citrus.sdk.response.CitrusError;
import com.fenrorio.lazypay.R;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;
import com.fenrorio.lazypay.data.LpPaymentMode;
import com.fenrorio.lazypay.sms_parsing.LpSmsParser;

/**
 * Implements OnHandleUserConfirmation because payByOtp passes this activity to
 * showBottomSheetDialog, and the sheet calls onUserConfirmed or onUserCancel.
 */
public class LpOtpActivity extends LpBaseActivity implements View.OnClickListener, LpBaseActivity.OnHandleUserConfirmation {

    /**
     * Holds the LazyPay Transaction Reference no.
     */
    private String mTxnRefNo;

    /**
     * Holds the Signature from the initiate-pay response.
     */
    private String mSignature;

    /**
     * Holds the first LazyPay Mode from the initiate-pay response.
     */
    private LpPaymentMode mPaymentMode;

    /**
     * Holds the LazyPay transaction id.
     */
    private String lpTxnId;

    private TextView otp_rs_pay_amt, label_otp_sent_to_mobile;
    private Button confirmButton;
    private TextView tvRetryOtp;
    /**
     * Created in initTimer and reused for every resend; onDestroy cancels it.
     */
    private CountDownTimer myCountDownTimer;
    private AppCompatCheckBox lp_otp_check_box_agreement;
    private TextView tv_Tnc;
    private EditText et_lp_otp;
    /**
     * Created once in initReceiver and reused for every register and unregister pair in onResume
     * and onPause.
     */
    private BroadcastReceiver readSmsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lazypay_otp_screen);
        setUpToolbar(); setUpToolBarClickListener();
        // Views, receiver and timer are created before the session check, so onResume, onPause and
        // onDestroy can use them even when the screen then reports invalid parameters.
        initViews();
        initReceiver();
        initTimer();
        LpInitiatePayResponse initiatePayResponse = LpSession.getInstance(this).getInitiatePayResponse();
        if (initiatePayResponse == null) handleInvalidSession();
        else {
            mTxnRefNo = initiatePayResponse.getTxnRefNo();
            // Only the first payment mode of the response is kept.
            mPaymentMode = initiatePayResponse.getPaymentModes().get(0);
            lpTxnId = initiatePayResponse.getLpTxnId();
            setUpUserDetails();
            setMerchantLogo();
            mSignature = initiatePayResponse.getSignature();

            // If any one of the four values is missing, the screen reports invalid parameters, and
            // no listeners or countdown are set up.
            if (mTxnRefNo == null || mPaymentMode == null || mSignature == null || lpTxnId == null)
                handleInvalidSession();
            else {
                setUpScreenDetails();
                initListeners();
                confirmButton.setOnClickListener(this);
                tvRetryOtp.setOnClickListener(this);
                // Starts the first resend countdown, which runs for 30 seconds before onFinish
                // enables the resend text.
                myCountDownTimer.start();
                requestSMSPermission();
            }
        }
    }

    private void setUpToolBarClickListener() {
        toolbar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTxnCancelDialog(true);
            }
        });
    }

    private void requestSMSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // READ_SMS is a runtime permission from API 23 (M) on. The same request code is
            // checked in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) requestPermissions(new String[]{Manifest.permission.READ_SMS}, LpSmsParser.PERMISSIONS_REQUEST_CODE_READ_SMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LpSmsParser.PERMISSIONS_REQUEST_CODE_READ_SMS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    private void initTimer() {
        // The timer runs 30000 ms in total and ticks every 1000 ms. The seconds shown are
        // truncated by integer division: with 12400 ms left, the label shows 12.
        myCountDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Stops label updates once the activity is closing.
                if (!isFinishing()) {
                    tvRetryOtp.setText(getString(R.string.lp_otp_resend_timer, (millisUntilFinished / 1000)));
                }
            }

            // Re-enables the resend text and gives it the button colour. onClick reverses both
            // when resend is pressed and then restarts the timer.
            public void onFinish() {
                if (!isFinishing()) {
                    tvRetryOtp.setText(R.string.lp_otp_resend_opt);
                    tvRetryOtp.setEnabled(true);
                    tvRetryOtp.setTextColor(ContextCompat.getColor(LpOtpActivity.this, R.color.button_color));
                }
            }

        };
    }


    /**
     * Initialise UI Views
     */
    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_lp_otp_confirm);
        tvRetryOtp = (TextView) findViewById(R.id.tv_lp_otp_resend);
        et_lp_otp = (EditText) findViewById(R.id.et_lp_otp);
        otp_rs_pay_amt = (TextView) findViewById(R.id.otp_rs_pay_amt);
        label_otp_sent_to_mobile = (TextView) findViewById(R.id.label_otp_sent_to_mobile);
        lp_otp_check_box_agreement = (AppCompatCheckBox) findViewById(R.id.lp_otp_check_box_agreement);
        tv_Tnc = (TextView) findViewById(R.id.tv_lp_tnc);
        // States are matched in order: an unchecked box is tinted light grey and a checked box
        // gets the button colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        Color.LTGRAY,
                        ContextCompat.getColor(this,R.color.button_color)
                });
        lp_otp_check_box_agreement.setSupportButtonTintList(colorStateList);
    }

    /**
     * Initialise the BroadcastReceiver to receive OTP Message contents
     */
    private void initReceiver() {
        readSmsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The OTP arrives in the LpSmsParser.OTP_VALUE extra. An empty value, a finishing
                // activity or a missing field leaves the input as it is.
                String messageReceived = intent.getExtras().getString(LpSmsParser.OTP_VALUE);
                CitrusLogger.d("Message otp received");
                if (!TextUtils.isEmpty(messageReceived) && !isFinishing() && et_lp_otp != null) {
                    et_lp_otp.setText(messageReceived);
                    try {
                        // Moves the cursor to the end of the filled OTP. Any exception here is
                        // logged and ignored.
                        et_lp_otp.setSelection(et_lp_otp.getText().length());
                    } catch (Exception e) {
                        CitrusLogger.e("El Otp Exception : ", e);
                    }
                }
            }
        };
    }

    /**
     * Register BroadcastReceiver when screen comes to foreground from background
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            registerReceiver(readSmsReceiver, new IntentFilter(LpSmsParser.SMS_RECEIVED));
        } catch (IllegalArgumentException e) {
            CitrusLogger.e("IllegalArgumentException", e);
        }
    }

    /**
     * UnRegister BroadcastReceiver when screen goes to background
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is logged so that onPause does not crash.
            unregisterReceiver(readSmsReceiver);
        } catch (IllegalArgumentException e) {
            CitrusLogger.e("IllegalArgumentException", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further tick and finish callbacks once the activity is
        // destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Adds listeners to enable and verify the Pay button for OTP Screen Authentication
     */
    private void initListeners() {
        et_lp_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field makes confirm disabled, non-clickable and non-focusable.
                // Typing re-enables it only when the agreement box is already checked.
                if (TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(false);
                    confirmButton.setClickable(false);
                    confirmButton.setFocusable(false);
                } else {
                    if (lp_otp_check_box_agreement.isChecked()) {
                        confirmButton.setEnabled(true);
                        confirmButton.setClickable(true);
                        confirmButton.setFocusable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_lp_otp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Go action goes through the same empty check and confirmation sheet
                // as the button, but does not pass through LazyPay.isValidClick.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    payByOtp();
                    return true;
                }
                return false;
            }
        });

        lp_otp_check_box_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // Checking the box enables confirm only when an OTP is entered, and unchecking
                // always disables it. Enabling also makes it clickable and focusable again, as
                // the text watcher does.
                if (isChecked) {
                    String lpOtp = et_lp_otp.getText().toString();
                    if (TextUtils.isEmpty(lpOtp)) confirmButton.setEnabled(false);
                    else {
                        confirmButton.setEnabled(true);
                        confirmButton.setClickable(true);
                        confirmButton.setFocusable(true);
                    }
                } else confirmButton.setEnabled(false);
            }
        });
    }

    /**
     * Sets Date, Amount, Terms and Customer Phone on the Activity Labels
     */
    private void setUpScreenDetails() {
        CitrusUser citrusUser = LpSession.getInstance(this).getLazyPayConfig().getCitrusUser();
        // The amount comes from the LazyPay config in the session, not from the initiate-pay
        // response.
        otp_rs_pay_amt.setText(getString(R.string.rs_pay_amount, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue()));
        String tncText;
        // The production environment gets the production terms text, and any other environment
        // gets the sandbox text.
        if (CitrusClient.getInstance(this).getEnvironment() == Environment.PRODUCTION)
            tncText = getString(R.string.lp_otp_terms_prod);
        else
            tncText = getString(R.string.lp_otp_terms_sandbox);
        // Html.fromHtml with a mode flag exists from API 24 (N) on. Older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_Tnc.setText(Html.fromHtml(tncText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_Tnc.setText(Html.fromHtml(tncText));
        }

        tv_Tnc.setText(Html.fromHtml(tncText));

        tv_Tnc.setClickable(true);
        // A LinkMovementMethod makes the links in the rendered terms respond to taps.
        tv_Tnc.setMovementMethod(new LinkMovementMethod());

        // The agreement label includes the transaction date returned by getTxnDate.
        lp_otp_check_box_agreement.setText(getString(R.string.lp_otp_agree_to_pay, getTxnDate()));
        // The mobile number is placed into a string resource that is parsed as HTML, so any markup
        // in that resource is rendered around it.
        label_otp_sent_to_mobile.setText(Html.fromHtml(getString(R.string.lp_otp_sent_to_mobile, citrusUser.getMobileNo())));
    }

    /**
     * Called when the session lacks the parameters needed for this screen.
     */
    private void handleInvalidSession(){
        // Both invalid-session paths in onCreate end here with the same message.
        handleLazyPayFailure("Invalid Parameters for OTP screen");
    }

    @Override
    public void onClick(View v) {
        // Both branches require LazyPay.isValidClick to accept the click, and views other than
        // confirm and resend are ignored.
        if (v.getId() == R.id.btn_lp_otp_confirm){
            if (LazyPay.isValidClick())
                payByOtp();
        }
        else if (v.getId() == R.id.tv_lp_otp_resend) {
            if (LazyPay.isValidClick()) {
                // The resend request is sent first. The resend text is then disabled and greyed
                // out until the restarted countdown reaches onFinish.
                retryOtp();
                tvRetryOtp.setEnabled(false);
                tvRetryOtp.setTextColor(ContextCompat.getColor(this,R.color.confirm_btn_disabled));
                if (myCountDownTimer == null)
                    initTimer();
                myCountDownTimer.start();

            }
        }
    }


    /**
     * Called when Pay button is pressed.
     */
    private void payByOtp(){
        EditText et_otp =  (EditText)findViewById(R.id.et_lp_otp);
        String otp = et_otp.getText().toString();

        // An empty OTP shows an error dialog. Otherwise the confirmation sheet opens, and the
        // payment waits until onUserConfirmed is called.
        if(TextUtils.isEmpty(otp)){
            showResult(getString(R.string.lp_invalid_details), "OTP cannot be empty");
        } else{
            showBottomSheetDialog(this);
        }


    }

    private void payByOtp(String otp) {
        displayProgress("Making Lazypay payment...");
            // A success callback clears the progress indicator and closes the activity. An error
            // keeps the screen open and shows the message in a snackbar.
            lpApiWrapper.payByOtp(otp, new Callback<Boolean>() {
                @Override
                public void success(Boolean paymentSuccess) {
                    clearProgressBar();

                    finish();

                    }


                @Override
                public void error(CitrusError error) {
                    clearProgressBar();
                    showErrorSnackbar(error.getMessage());
                }
            });


    }

    /**
     * Called when "Resend OTP" is pressed
     */
    private void retryOtp(){
        displayProgress("Re-generating OTP...");
            // Regenerates the OTP for mTxnRefNo. A null count only clears the progress indicator.
            // A count of zero or less hides the resend text, and the count is shown in either
            // case. Example: 2 shows "2 attempts remaining" and keeps resend; 0 hides it and shows
            // "0 attempts remaining".
            lpApiWrapper.retryOtp(mTxnRefNo, new Callback<Integer>() {
                @Override
                public void success(Integer attemptsRemaining) {
                    clearProgressBar();
                    if (attemptsRemaining != null) {
                        if (attemptsRemaining <= 0)
                            findViewById(R.id.tv_lp_otp_resend).setVisibility(View.INVISIBLE);
                        showResult("OTP re-generated", String.format("%d attempts remaining", attemptsRemaining));
                    }
                }

                @Override
                public void error(CitrusError error) {
                    clearProgressBar();
                    showErrorSnackbar(error.getMessage());
                }
            });
    }

    /**
     * Called when back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // A back press asks the user to confirm cancelling instead of closing the screen.
        super.showTxnCancelDialog(true);
    }

    @Override
    public void onUserConfirmed() {
        EditText et_lp_otp =  (EditText)findViewById(R.id.et_lp_otp);
        // The OTP is read from the field at the moment the user confirms, then handed to the
        // overload that calls the payment API.
        String otp = et_lp_otp.getText().toString();

        payByOtp(otp);

    }

    @Override
    public void onUserCancel() {

    }
}
