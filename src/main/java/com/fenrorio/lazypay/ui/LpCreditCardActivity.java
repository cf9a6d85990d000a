/*
 * Runs the credit card step of a LazyPay payment. onCreate reads the initiate-pay response held by
 * LpSession, and if the response or its credit card data is missing it reports the problem through
 * handleLazyPayFailure instead of building the form. Otherwise it shows the amount, shows an email
 * row when the Citrus user has no email, and renders the terms as clickable HTML. A pay tap that
 * passes LazyPay.isValidClick goes to onSaveAndPayClicked. That method reads the card, expiry and
 * CVV, checks them in getValidationErrorMessage, builds a holder name from lpConfig, and calls
 * initiateCreditCardPayment, whose callback closes the screen when the payment succeeds.
 */
package com.fenrorio.lazypay.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.Environment;
import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;
import com.citrus.sdk.payment.CardOption;
import com.citrus.sdk.response.CitrusError;
import com.citrus.widgets.ExpiryDate;
import com.fenrorio.lazypay.R;
import com.fenrorio.lazypay.common.LazyPay;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;

/**
 * Both the toolbar back button and the system back button open the cancel dialog rather than
 * leaving directly, and a successful payment callback calls finish.
 */
public class LpCreditCardActivity extends LpBaseActivity implements View.OnClickListener {

    private TextView tv_credit_rs_pay_amt;
    private ImageLoader mImageLoader;
    private EditText et_done_verify_email;
    private ImageView img_done_verify_email;
    private RelativeLayout inner_email_verify_layout;
    private Toolbar toolbar;
    /**
     * Read once from LpSession in onCreate. The form is built only when this response and its
     * credit card response data are both non-null.
     */
    private LpInitiatePayResponse initiatePayResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lp_credit_card);
        // The toolbar is set up before the session check, so the back button is wired even when
        // the screen then reports invalid parameters.
        setUpToolbar(); setUpToolBarClickListener();
        initiatePayResponse = LpSession.getInstance(this).getInitiatePayResponse();
        // Both failure branches report the same message. In either case the else block that finds
        // the views is skipped, so the view fields stay null.
        if (initiatePayResponse == null) handleLazyPayFailure("Invalid Parameters for Credit Card screen");
        else if(initiatePayResponse.getResponseData().getCreditCardResponseData() == null) handleLazyPayFailure("Invalid Parameters for Credit Card screen");
        else{
            setUpUserDetails();
            setMerchantLogo();
            tv_credit_rs_pay_amt = (TextView) findViewById(R.id.credit_rs_pay_amt);
            inner_email_verify_layout = (RelativeLayout) findViewById(R.id.inner_email_verify_layout);
            // The amount comes from the LazyPay config in the session, not from the initiate-pay
            // response, and is formatted into the rs_pay_amount string.
            tv_credit_rs_pay_amt.setText(getString(R.string.rs_pay_amount, LpSession.getInstance(this).getLazyPayConfig().getAmount().getValue()));
            et_done_verify_email = (EditText) findViewById(R.id.et_verify_email);
            img_done_verify_email = (ImageView) findViewById(R.id.img_done_verify_email);
            // TextUtils.isEmpty treats a null email and an empty email alike, so the email row is
            // shown in both cases.
            if (TextUtils.isEmpty(LpSession.getInstance(this).getLazyPayConfig().getCitrusUser().getEmailId())) {
                inner_email_verify_layout.setVisibility(View.VISIBLE);
            } else inner_email_verify_layout.setVisibility(View.GONE);
            et_done_verify_email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Leading and trailing spaces are removed before validate runs, and the tick
                    // icon is shown or hidden again after every edit.
                    if (validate(s.toString().trim())) {
                        img_done_verify_email.setVisibility(View.VISIBLE);
                    } else img_done_verify_email.setVisibility(View.GONE);
                }
            });
            TextView tvTnc = (TextView) findViewById(R.id.tv_lp_tnc);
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
                tvTnc.setText(Html.fromHtml(tncText,Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvTnc.setText(Html.fromHtml(tncText));
            }
            tvTnc.setClickable(true);
            // Without a LinkMovementMethod, the links in the rendered HTML would show but would
            // not respond to taps.
            tvTnc.setMovementMethod(new LinkMovementMethod());
            Button pay_and_bind_card_btn = (Button) findViewById(R.id.btn_credit_card_pay);
            // The activity itself is the listener, so every tap on this button goes through
            // onClick and its click filter.
            pay_and_bind_card_btn.setOnClickListener(this);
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

    /**
     * Called when "SAVE & PAY" button is pressed. This function takes input from the form,
     * validates it and passes valid input to initiate Credit payment.
     */
    public void onSaveAndPayClicked(View v) {
        // collect input from User.
        EditText etCardNo = (EditText) findViewById(R.id.et_credit_card_enter_card_no);
        ExpiryDate etCardExpiryDate = (ExpiryDate) findViewById(R.id.et_cardExpiry);
        EditText etCardCvv = (EditText) findViewById(R.id.et_cardCvv);

        String cardNumber = etCardNo.getText().toString();
        // The raw text is used for card scheme detection, and the normalized form is the one sent
        // for payment. Both are checked during validation.
        String normalizedCardNumber = CardOption.normalizeCardNumber(cardNumber);

        Month expiryMonth = etCardExpiryDate.getMonth();
        Year expiryYear = etCardExpiryDate.getYear();

        String cvv = etCardCvv.getText().toString();

        // A null or empty message means every check passed.
        String validationErrorMessage = getValidationErrorMessage(cardNumber, normalizedCardNumber, expiryMonth, expiryYear, cvv);
        if (!TextUtils.isEmpty(validationErrorMessage)) {
            // User has made some mistake. Show the error.
            showErrorSnackbar(validationErrorMessage);
        } else {
            // fine. input from user is in proper format. Hit API and get result.

            // build holder name (concatenate first name and last name, if available).
            String firstName = lpConfig.getUser().getFirstName();
            // The holder name stays empty when there is no first name. A last name is added only
            // after a first name. Example: first "A" and last "B" give "A B"; an empty first name
            // with last "B" gives "".
            String holderName = "";
            if(!TextUtils.isEmpty(firstName)){
                holderName += firstName;
                String lastName = lpConfig.getUser().getLastName();
                if(!TextUtils.isEmpty(lastName)){
                    holderName += ' ' + lastName;
                }
            }
            initiateCreditCardPayment(holderName, normalizedCardNumber, cvv, expiryMonth, expiryYear);
        }

    }

    /**
     * Validates input provided by user in Credit Card form and returns a message about input that needs to be fixed
     * to make payment.
     *
     * @return Error message about input to be fixed, or null if input is valid.
     */
    private String getValidationErrorMessage(String cardNumber, String normalizedCardNumber, Month expiryMonth, Year expiryYear, String cvv) {
        // The checks run in order (card number, then expiry, then CVV), and only the first failure
        // is returned. For example, a bad number with an empty CVV yields only the card number
        // message.
        String errorMessage = null;
        // The number must map to a known card scheme and must still be non-empty after
        // normalization.
        if(isCardNumberValid(cardNumber) && !TextUtils.isEmpty(normalizedCardNumber)){
            if(expiryMonth != null && expiryYear != null){
                // Only an empty CVV is rejected here; its length is not checked.
                if(TextUtils.isEmpty(cvv)){
                    errorMessage = getString(R.string.lp_cc_invalid_card_cvv);
                }
            } else{
                errorMessage = getString(R.string.lp_cc_invalid_card_expiry);
            }
        } else{
            errorMessage = getString(R.string.lp_cc_invalid_card_no);
        }
        return errorMessage;
    }

    /**
     * Checks if given card number belongs to a known card scheme.
     */
    private boolean isCardNumberValid(String cardNumber) {
        CardOption.CardScheme cardScheme = CardOption.CardScheme.getCardSchemeUsingNumber(cardNumber);
        // A null scheme and the UNKNOWN scheme both count as invalid.
        return !(cardScheme == null || cardScheme.equals(CardOption.CardScheme.UNKNOWN));
    }

    /**
     * Initiates Credit Card transaction.
     */
    private void initiateCreditCardPayment(String holderName, String cardNumber, String cvv, Month expiryMonth, Year expiryYear) {
        // Both callback paths clear this progress indicator before they show anything else.
        displayProgress("Making card payment...");
        lpApiWrapper.initiateCreditCardPayment(cardNumber, holderName, cvv, expiryMonth, expiryYear, new Callback<Boolean>() {
            @Override
            public void success(Boolean paySuccess) {
                clearProgressBar();
                // A false result keeps the screen open and shows a failure dialog; a true result
                // closes the activity.
                if(!paySuccess){
                    showResult(getString(R.string.lp_failed), "Error occurred while processing Credit Card Payment.");
                } else{
                    finish();
                }
            }

            @Override
            public void error(CitrusError error) {
                clearProgressBar();
                // On an API error the form stays open and the error message is shown in a
                // snackbar.
                showErrorSnackbar(error.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press asks the user to confirm cancelling instead of closing the screen.
        super.showTxnCancelDialog(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that LazyPay.isValidClick rejects are ignored and never reach payment.
        if (LazyPay.isValidClick())
            onSaveAndPayClicked(v);
    }
}
