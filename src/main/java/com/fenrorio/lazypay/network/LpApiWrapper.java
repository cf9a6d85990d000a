/*
 * Runs the LazyPay checkout flows on top of the Citrus SDK: merchant eligibility, user
 * eligibility, initiate-pay, auto-debit, OTP and credit-card payment, cancel and OTP retry. Each
 * flow chains asynchronous callbacks. It gets an access token, builds a request from LazyPayConfig
 * and the LpSession bill, sends it through LpClient or the vault clients, and passes the LazyPay
 * result to CitrusClient.simpliPay. State is shared through LpSession: getBill stores the payment
 * bill there, and the initiate-pay response is read from it but never written by this class. The
 * handleLazyPay* methods report to the merchant callback held in lpConfig and then clear the
 * session and lpConfig, so destroy() must run before the wrapper is used again.
 */
package com.fenrorio.lazypay.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.TransactionResponse;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;
import com.citrus.sdk.logger.CitrusLogger;
import com.citrus.sdk.payment.CardOption;
import com.citrus.sdk.payment.CreditCardOption;
import com.citrus.sdk.payment.LpOption;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.PaymentBill;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.fenrorio.lazypay.R;
import com.fenrorio.lazypay.common.LazyPayConfig;
import com.fenrorio.lazypay.common.LpSession;
import com.fenrorio.lazypay.data.LpCancelRequest;
import com.fenrorio.lazypay.data.LpEligibilityRequest;
import com.fenrorio.lazypay.data.LpEligibilityResponse;
import com.fenrorio.lazypay.data.LpEligibilityResponseRequired;
import com.fenrorio.lazypay.data.LpEligibleUserInitFlow;
import com.fenrorio.lazypay.data.LpInitiatePayRequest;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;
import com.fenrorio.lazypay.data.LpOtpRetryRequest;
import com.fenrorio.lazypay.data.LpOtpRetryResponse;
import com.fenrorio.lazypay.data.LpPayApiClientDetails;
import com.fenrorio.lazypay.data.LpPayApiCreditCardMetaData;
import com.fenrorio.lazypay.data.LpPayApiRequest;
import com.fenrorio.lazypay.data.LpPayApiResponse;
import com.fenrorio.lazypay.data.LpPaymentMode;
import com.fenrorio.lazypay.data.LpRequest;
import com.fenrorio.lazypay.data.LpResponse;
import com.fenrorio.lazypay.data.LpResponseError;
import com.fenrorio.lazypay.data.LpResponseMetaData;
import com.fenrorio.lazypay.data.LpVaultGetTokenRequest;
import com.fenrorio.lazypay.data.LpVaultGetTokenResponse;
import com.fenrorio.lazypay.data.LpVaultTokenHint;
import com.fenrorio.lazypay.data.LpVaultUpdateRequest;
import com.fenrorio.lazypay.token.LpTokenUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton. Every flow reads lpConfig and LpSession through the Activity held here,
 * so only one checkout is handled at a time.
 */
public class LpApiWrapper {

    /**
     * Selects which metadata block processPayApiResponse reads and whether the LpOption is flagged
     * as cancelled. AUTO_DEBIT also makes payWithToken check isAutoDebitPaySuccessful before going
     * on.
     */
    public static enum PAY_REQ_TYPE {
        OTP, AUTO_DEBIT, CANCEL_TRANSACTION;
    }

    protected CitrusClient mCitrusClient;
    /**
     * Read once in the constructor and set to null by clearSession. After a terminal handler runs,
     * every method that reads it throws NullPointerException until destroy() and getInstance build
     * a new wrapper.
     */
    protected LazyPayConfig lpConfig;
    protected LpClient lpClient;
    protected LpTokenUtils tokenUtils;

    /**
     * Used only by the credit-card flow: one client fetches a vault token for the card, the other
     * pushes the update that must succeed before the gateway payment.
     */
    private LpVaultClient lpVaultClient;
    private LpVaultUpdateClient lpVaultUpdateClient;

    /**
     * Cleared only by destroy(); clearSession leaves it in place.
     */
    private static LpApiWrapper instance;

    /**
     * The Activity passed to the first getInstance call. It is kept for the wrapper's lifetime and
     * used to look up LpSession and string resources.
     */
    private Activity context;

    /**
     * All LazyPay clients take their environment from the Citrus client, so LazyPay and the
     * gateway calls target the same environment.
     */
    private LpApiWrapper(Activity context) {
        this.context = context;

        mCitrusClient = CitrusClient.getInstance(context);
        lpClient = LpClient.getInstance(context, mCitrusClient.getEnvironment());

        lpVaultClient = LpVaultClient.getInstance(context, mCitrusClient.getEnvironment());
        lpVaultUpdateClient = LpVaultUpdateClient.getInstance(context, mCitrusClient.getEnvironment());

        // Takes the config reference at construction time. A config set in LpSession later is not
        // seen until destroy() and a new getInstance.
        lpConfig = LpSession.getInstance(context).getLazyPayConfig();
        tokenUtils = LpTokenUtils.getInstance(context);
    }


    /**
     * Double-checked creation. The context argument matters only on the first call, or the first
     * call after destroy(). Later calls return the wrapper bound to the earlier Activity.
     */
    public static LpApiWrapper getInstance(Activity context) {
        if (instance == null) {
            synchronized (LpApiWrapper.class) {
                if (instance == null) {
                    instance = new LpApiWrapper(context);
                }
            }
        }
        return instance;
    }


    /************ GET TOKEN METHODS ******************************************/




    public void getToken(final Callback<String> callback) {
        CitrusUser user = lpConfig.getCitrusUser();

        tokenUtils.getToken(user, callback);
    }


    /**
     * Reduces the stored LazyPay user token to a yes/no answer. Both a null token and an error
     * become success(false), so callers see only the boolean.
     */
    public void getAutoDebitToken(final Callback<Boolean> callback) {

        CitrusUser user = lpConfig.getCitrusUser();
        tokenUtils.getLpToken(user, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken t) {
                if (t == null) {
                    callback.success(false);
                } else {
                    callback.success(true);
                }
            }

            @Override
            public void error(CitrusError error) {
                // An error from the token lookup counts as having no auto-debit token, not as a
                // failure of the eligibility flow.
                callback.success(false);
            }
        });
    }


    /**
     * A bill already in the config is returned without a network call. Either bill is stored in
     * LpSession, where makeCreditCardPayment, payByAutoDebit and processPayApiResponse read it.
     */
    public void getBill(final Callback<PaymentBill> callback) {
        final PaymentBill paymentBill = lpConfig.getPaymentBill();

        if (paymentBill != null) {
            LpSession.getInstance(context).setPaymentBill(paymentBill);
            callback.success(paymentBill);
        } else {
            Callback<PaymentBill> billCallback = new Callback<PaymentBill>() {
                @Override
                public void success(PaymentBill t) {
                    LpSession.getInstance(context).setPaymentBill(t);
                    callback.success(t);
                }

                @Override
                public void error(CitrusError error) {
                    callback.error(error);
                }
            };

            // The "#.00" pattern is passed with the amount, matching the pattern that initiatePay
            // and lpMakePaymentAutoDebit use when they set request amounts.
            mCitrusClient.getBill(lpConfig.getBillUrl(), lpConfig.getAmount(), "#.00", billCallback);
        }
    }


    /*********************** ELIGIBILITY METHODS ******************************/


    public void getMerchantToken(final Callback<AccessToken> callback) {
        // Supplies the merchant-scope token that eligibility, the vault calls, OTP pay, cancel and
        // OTP retry put in their request headers.
        tokenUtils.getMerchantScopeToken(callback);
    }



    /**
     * Calls back success(true) only when options are returned and LazyPay is enabled in them. Null
     * options give false, and only a transport error goes to error().
     */
    public void checkMerchantEligibility(final Callback<Boolean> callback) {
        mCitrusClient.getMerchantPaymentOptions(new Callback<MerchantPaymentOption>() {
            @Override
            public void success(MerchantPaymentOption merchantPaymentOption) {
                if (merchantPaymentOption != null) {
                    if (merchantPaymentOption.isLazyPayEnabled()) {
                        callback.success(true);
                    }
                    else {
                        callback.success(false);
                    }
                } else {
                    callback.success(false);
                }
            }

            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Thin pass-through. The LpResponse subtype depends on the API constant, so each caller casts
     * the result, for example ELIGIBILITY to LpEligibilityResponse and PAY or CANCEL_TRANSACTION
     * to LpPayApiResponse.
     */
    public void executeApi(
            LpClient.API api, String token, Map<String, String> requestHeaders,
            final LpRequest lpRequest, final Callback<LpResponse> callback) {
        lpClient.executeApi(api, token, requestHeaders, lpRequest, callback);
    }


    /**
     * Works out which checkout flow to offer. It first gets a merchant token, then posts the
     * amount, user address, contact data and SKU details. Example: modes [AUTO_DEBIT, ON_BOARDED]
     * with a stored user token give AUTO_DEBIT. The same modes without a token give ON_BOARDED.
     * Modes [CREDIT_CARD] give CREDIT_CARD. A null response gives INELIGIBLE as a success. A
     * response marked ineligible goes to error() with the server's reason.
     */
    public void checkEligibility(final Callback<LpEligibilityResponseRequired> callback) {
        Callback<AccessToken> lpTokenCallback = new Callback<AccessToken>() {
            @Override
            public void error(final CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final AccessToken lpToken) {

                LpEligibilityRequest request = new LpEligibilityRequest();
                request.setAmount(lpConfig.getAmount());
                // lpConfig.getUser() must be set before eligibility runs; the address and contact
                // data are read from it directly.
                request.setLpUserAddress(lpConfig.getUser().getUserAddress());
                request.setLpUserContactData(lpConfig.getUser().getUserContactData());
                request.setProductSkuDetails(lpConfig.getProductDetails());

                LpApiWrapper.this.executeApi(LpClient.API.ELIGIBILITY, lpToken.getHeaderAccessToken(),
                        null, request, new Callback<LpResponse>() {
                    @Override
                    public void success(LpResponse response) {
                        final LpEligibilityResponse lpEligibilityResponse = (LpEligibilityResponse) response;
                        if (lpEligibilityResponse == null) {
                            callback.success(new LpEligibilityResponseRequired(
                                    LpEligibleUserInitFlow.INELIGIBLE, null));
                        } else {
                            if (lpEligibilityResponse.isUserEligible()) {
                                final List<String> userSignUpModes = lpEligibilityResponse.getSignUpModes();
                                // The sign-up mode list is read without a null check once the user
                                // is eligible. Mode names are compared with the
                                // LpEligibleUserInitFlow enum names.
                                if (userSignUpModes.contains(LpEligibleUserInitFlow.AUTO_DEBIT.name())) {
                                    LpApiWrapper.this.getAutoDebitToken(new Callback<Boolean>() {
                                        @Override
                                        public void success(Boolean autoDebit) {
                                            // When no auto-debit token exists, ON_BOARDED is
                                            // chosen here without checking the mode list. The list
                                            // is checked only in the error branch below.
                                            if (autoDebit) {
                                                callback.success(new LpEligibilityResponseRequired(
                                                        LpEligibleUserInitFlow.AUTO_DEBIT,
                                                        lpEligibilityResponse.getMerchantLogo()));
                                            } else {
                                                callback.success(new LpEligibilityResponseRequired(
                                                        LpEligibleUserInitFlow.ON_BOARDED,
                                                        lpEligibilityResponse.getMerchantLogo()));
                                            }
                                        }

                                        @Override
                                        public void error(CitrusError error) {
                                            // getAutoDebitToken turns its own errors into
                                            // success(false), so this branch falls back on the
                                            // mode list exactly as the non-auto-debit case does.
                                            if (userSignUpModes.contains(LpEligibleUserInitFlow.ON_BOARDED.name())) {
                                                callback.success(new LpEligibilityResponseRequired(
                                                        LpEligibleUserInitFlow.ON_BOARDED,
                                                        lpEligibilityResponse.getMerchantLogo()));
                                            } else {
                                                callback.success(new LpEligibilityResponseRequired(
                                                        LpEligibleUserInitFlow.CREDIT_CARD,
                                                        lpEligibilityResponse.getMerchantLogo()));
                                            }
                                        }
                                    });
                                } else {
                                    if (userSignUpModes.contains(LpEligibleUserInitFlow.ON_BOARDED.name())) {
                                        callback.success(new LpEligibilityResponseRequired(
                                                LpEligibleUserInitFlow.ON_BOARDED,
                                                lpEligibilityResponse.getMerchantLogo()));
                                    } else {
                                        callback.success(new LpEligibilityResponseRequired(
                                                LpEligibleUserInitFlow.CREDIT_CARD,
                                                lpEligibilityResponse.getMerchantLogo()));
                                    }
                                }
                            } else {
                                callback.error(new CitrusError(lpEligibilityResponse.getReason(),
                                        CitrusResponse.Status.FAILED));
                            }
                        }
                    }


                    @Override
                    public void error(CitrusError error) {
                        // LpResponseError turns the transport error into a user-facing message,
                        // and the flow re-reports it with FAILED status.
                        String errMsg = LpResponseError.getErrorMessage(error);
                        callback.error(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
                    }
                });
            }
        };


        // The flow starts here; nothing above runs until the merchant token arrives.
        getMerchantToken(lpTokenCallback);
    }




    /**
     * Chains three steps: getBill, then getToken, then INITIATE_PAY. The bill must come first
     * because it supplies the merchant transaction id, the notify and return URLs, and the
     * signature header. The response is passed to the caller and is not stored in LpSession here.
     */
    public void initiatePay(final Callback<LpInitiatePayResponse> callback) {

        Callback<PaymentBill> billCallback = new Callback<PaymentBill>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final PaymentBill paymentBill) {
                Callback<String> tokenCallback = new Callback<String>() {
                    @Override
                    public void error(CitrusError error) {
                        callback.error(error);
                    }


                    @Override
                    public void success(final String token) {
                        LpInitiatePayRequest request = new LpInitiatePayRequest();

                        // The amount comes from lpConfig, not from the bill, and is formatted with
                        // the same "#.00" pattern used for getBill.
                        request.setAmount(lpConfig.getAmount(), "#.00");
                        request.setMerchantTxnId(paymentBill.getMerchantTransactionId());
                        request.setNotifyUrl(paymentBill.getNotifyUrl());
                        request.setReturnUrl(paymentBill.getReturnUrl());
                        request.setUserDetails(lpConfig.getUser().getUserContactData());
                        request.setAddress(lpConfig.getUser().getUserAddress());
                        request.setProductSkuDetails(lpConfig.getProductDetails());

                        Map<String, String> headers = new HashMap<String, String>();
                        final String signature = paymentBill.getRequestSignature();
                        // The bill's request signature goes in a header rather than the body.
                        headers.put(LpRequest.KEY_SIGNATGURE_HEADER, signature);

                        Callback<LpResponse> lpResponseCallback = new Callback<LpResponse>() {
                            @Override
                            public void success(LpResponse response) {
                                LpInitiatePayResponse initiatePayResponse = (LpInitiatePayResponse) response;

                                // A null response comes back as an error with a fixed retry
                                // message, not as a null success.
                                if (initiatePayResponse == null) {
                                    callback.error(new CitrusError("Error in initiating payment, please try again later",
                                            CitrusResponse.Status.FAILED));
                                } else {
                                    // Copies the signature that was sent onto the response, so the
                                    // caller can later pass the same value to payByAutoDebit.
                                    initiatePayResponse.setSignature(signature);
                                    callback.success(initiatePayResponse);
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                String errMsg = LpResponseError.getErrorMessage(error);
                                callback.error(new CitrusError(errMsg,
                                        CitrusResponse.Status.FAILED));
                            }
                        };

                        LpApiWrapper.this.executeApi(LpClient.API.INITIATE_PAY, token,
                                headers, request, lpResponseCallback);
                    }
                };

                LpApiWrapper.this.getToken(tokenCallback);
            }
        };

        LpApiWrapper.this.getBill(billCallback);
    }


    /****************** CREDIT CARD PAYMENT TYPES ***********************************/
    
    public void initiateCreditCardPayment(String cardNumber, String cardHolderName, String cvvNumber, Month expiryMonth, Year expiryYear, final Callback<Boolean> callback) {
        CardOption cardOption = new CreditCardOption(cardNumber, cardHolderName, cvvNumber, expiryMonth, expiryYear);

        boolean validCard = cardOption.validateCard();
        
        if (validCard) {
            getVaultToken(cardOption, null, null, callback);
        } else {
            callback.error(new CitrusError(context.getString(R.string.lp_cc_invalid_card), CitrusResponse.Status.FAILED));
        }
    }
    
    /**
     * The credit-card chain is merchant token, then vault token, then vault update, then gateway
     * payment. Number, expiry and holder are copied out first for the vault request. It needs the
     * initiate-pay response in LpSession with credit-card metadata, which supplies the vault
     * update URL.
     */
    private void getVaultToken(CardOption cardOption, String hintKey, String hintValue, final Callback<Boolean> callback) {
        final String cardNumber = cardOption.getCardNumber();
        final String cardExpiry = cardOption.getCardExpiry();
        final String cardHolderName = cardOption.getCardHolderName();
        
        getMerchantToken(new Callback<AccessToken>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(AccessToken t) {
                // Only number, expiry and holder are set on the vault card; the CVV stays on
                // cardOption and is used only by the gateway payment.
                LpVaultGetTokenRequest.LpVaultCard vaultCard = new LpVaultGetTokenRequest.LpVaultCard();
                vaultCard.setPan(cardNumber);
                vaultCard.setExpiry(cardExpiry);
                vaultCard.setHolder(cardHolderName);

                final LpVaultTokenHint hint = new LpVaultTokenHint();
                hint.setKey(hintKey);
                hint.setValue(hintValue);

                LpVaultGetTokenRequest vaultGetTokenRequest = new LpVaultGetTokenRequest();
                vaultGetTokenRequest.setCard(vaultCard);
                vaultGetTokenRequest.setLpVaultTokenHint(hint);


                getVaultTokenForCard(t.getHeaderAccessToken(), vaultGetTokenRequest, new Callback<LpVaultGetTokenResponse>() {
                    @Override
                    public void success(LpVaultGetTokenResponse lpVaultGetTokenResponse) {
                        // A reply without a token is reported with the same generic message as the
                        // other credit-card failures.
                        if (lpVaultGetTokenResponse == null || lpVaultGetTokenResponse.getToken() == null) {
                            callback.error(new CitrusError("Error occurred while processing Credit Card Payment.", CitrusResponse.Status.FAILED));
                        } else {
                            LpInitiatePayResponse initiatePayResponse =
                                    LpSession.getInstance(context).getInitiatePayResponse();
                            
                            LpPayApiCreditCardMetaData creditCardResponseData =
                                    initiatePayResponse.getResponseData().getCreditCardResponseData();
                            
                            // The same merchant token is reused for the update call. The vault
                            // token, the hint and the fingerprint from this reply all go into the
                            // update request.
                            updateVaultToken(t.getHeaderAccessToken(), cardOption, 
                                    lpVaultGetTokenResponse.getToken(), hint, lpVaultGetTokenResponse.getFingerPrint(),
                                    creditCardResponseData.getVaultUpdateUrl(), callback);
                        }
                    }

                    @Override
                    public void error(CitrusError error) {
                        String errMsg = LpResponseError.getErrorMessage(error);

                        // LpResponseError may yield an empty message for some errors, so a fixed
                        // credit-card message is used instead.
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "Error occurred while processing Credit Card Payment.";
                        }

                        callback.error(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
                    }
                });
            }
        });
    }
    
    /**
     * Any non-null response body counts as a successful update, and the flow goes on to the
     * gateway payment. A null body is treated as a failure.
     */
    private void updateVaultToken(String lpToken, final CardOption cardOption,
                                  String vaultToken, final LpVaultTokenHint hint, String fingerPrint,
                                  String vaultUpdateUrl, final Callback<Boolean> callback) {

        LpVaultUpdateRequest vaultUpdateRequest = new LpVaultUpdateRequest(vaultToken, vaultUpdateUrl);
        vaultUpdateRequest.setHint(hint);
        vaultUpdateRequest.setFingerPrint(fingerPrint);
        
        vaultUpdate(lpToken, vaultUpdateRequest, new Callback<String>() {
            @Override
            public void success(String s) {
                if (s != null){
                    makeCreditCardPayment(cardOption, callback);
                } else {
                    callback.error(new CitrusError("Error occurred while processing Credit Card Payment.", CitrusResponse.Status.FAILED));
                }
            }

            @Override
            public void error(CitrusError error) {
                String errMsg = LpResponseError.getErrorMessage(error);

                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "Error occurred while processing Credit Card Payment.";
                }

                callback.error(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
            }
        });
    }
    
    /**
     * Public pass-through to the vault client; getVaultToken uses it inside the credit-card chain.
     */
    public void getVaultTokenForCard(String lpToken, LpVaultGetTokenRequest vaultGetTokenRequest, final Callback<LpVaultGetTokenResponse> callback) {
        lpVaultClient.getVaultTokenForCard(lpToken, vaultGetTokenRequest, callback);
    }

    /**
     * Public pass-through to the vault update client; updateVaultToken uses it after a vault token
     * is obtained.
     */
    public void vaultUpdate(String lpToken, LpVaultUpdateRequest vaultUpdateRequest, final Callback<String> callback) {
        lpVaultUpdateClient.vaultUpdate(lpToken, vaultUpdateRequest, callback);
    }
    
    /**
     * Rewrites the session bill in place with LazyPay's credit-card metadata: redirect URL as
     * return URL, signature, access key, merchant transaction id, custom parameters and amount.
     * The gateway charge therefore runs under LazyPay's transaction instead of the merchant's
     * original bill values. The rewritten bill and cardOption then go to simpliPay as a PGPayment.
     */
    private void makeCreditCardPayment(final CardOption cardOption, final Callback<Boolean> callback) {
        
        final Callback<TransactionResponse> transactionCallback = new Callback<TransactionResponse>() {
            @Override
            public void success(TransactionResponse transactionResponse) {
                CitrusLogger.i("makeCreditCardPayment(): transactionResponse = " + transactionResponse);
                // The caller is told true before the terminal handler runs. The initiate-pay
                // response is read after that and before clearSession destroys the session.
                callback.success(true);
                
                LpInitiatePayResponse initiatePayResponse =
                        LpSession.getInstance(context).getInitiatePayResponse();

                handleLazyPayResponse(transactionResponse, initiatePayResponse.getLpTxnId(), null);
            }

            @Override
            public void error(CitrusError error) {
                CitrusLogger.e("makeCreditCardPayment(): error = " + error);
                // A gateway error reaches the caller as success(false), not error(), and the
                // merchant's LazyPay callback is not invoked on this path.
                callback.success(false);
            }
        };

        
        LpInitiatePayResponse initiatePayResponse =
                LpSession.getInstance(context).getInitiatePayResponse();

        LpPayApiCreditCardMetaData responseMetaData = initiatePayResponse.getResponseData().getCreditCardResponseData();

        PaymentBill paymentBill = LpSession.getInstance(context).getPaymentBill();

        paymentBill.setReturnUrl(responseMetaData.getLpRedirectUrl());
        paymentBill.setRequestSignature(responseMetaData.getSignature());
        paymentBill.setMerchantAccessKey(responseMetaData.getAccessKey());
        paymentBill.setMerchantTransactionId(responseMetaData.getMtx());
        paymentBill.addCustomParameters(responseMetaData.getCustomParams());
        // The charged amount is rebuilt from the metadata amount, so it replaces whatever amount
        // the bill held before.
        Amount amount = new Amount(responseMetaData.getAmount());
        Logger.d("makeCreditCardPayment( ): " + amount);
        paymentBill.setAmount(amount);
        try {
            PaymentType.PGPayment pgPayment = new PaymentType.PGPayment(paymentBill, cardOption);
            mCitrusClient.simpliPay(pgPayment, transactionCallback);
        } catch (CitrusException e) {
            e.printStackTrace();

            callback.error(new CitrusError("Error occurred while processing Credit Card Payment.", CitrusResponse.Status.FAILED));
        }
    }
    
        
    /********************* AUTO DEBIT METHODS ***********************************/



    public void attemptAutoDebit(final Callback<Boolean> callback) {

        final Callback<AccessToken> lpTokenCallback = new Callback<AccessToken>() {

            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final AccessToken autoDebitToken) {

                if (autoDebitToken == null) {
                    callback.success(false);
                } else {

                    Callback<PaymentBill> lpBillCallback = new Callback<PaymentBill>() {
                        @Override
                        public void error(CitrusError error) {
                            callback.error(error);
                        }

                        @Override
                        public void success(PaymentBill paymentBill) {

                            if (paymentBill == null) {
                                callback.error(new CitrusError("Could not fetch the bill, please try again later",
                                        CitrusResponse.Status.FAILED));
                            } else {
                                String signature = paymentBill.getRequestSignature();

                                LpApiWrapper.this.lpMakePaymentAutoDebit(paymentBill, signature,
                                        autoDebitToken.getHeaderAccessToken(), callback);
                            }
                        }
                    };


                    LpApiWrapper.this.getBill(lpBillCallback);
                }
            }
        };

        CitrusUser citrusUser = lpConfig.getCitrusUser();
        tokenUtils.getLpToken(citrusUser, lpTokenCallback);
    }


    /**
     * Unlike attemptAutoDebit, this reads the bill already stored in LpSession, so getBill must
     * have run first. The signature is supplied by the caller, for example the one initiatePay
     * attached to its response.
     */
    public void payByAutoDebit(final String signature, final Callback<Boolean> callback) {
        final Callback<String> tokenCallback = new Callback<String>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final String token) {

                PaymentBill paymentBill = LpSession.getInstance(context).getPaymentBill();

                if (paymentBill == null) {
                    callback.error(new CitrusError("Could not fetch the bill, please try again later",
                            CitrusResponse.Status.FAILED));
                } else {
                    lpMakePaymentAutoDebit(paymentBill, signature, token, callback);
                }
            }
        };

        getToken(tokenCallback);
    }
    

    /**
     * Builds an AUTO_DEBIT PAY request. Transaction id and URLs come from the bill, while amount,
     * address, SKU details and contact data come from lpConfig. header is the access token, and
     * the signature goes in the extra headers map.
     */
    private void lpMakePaymentAutoDebit(final PaymentBill paymentBill, String signature, String header,
                                        final Callback<Boolean> callback) {
        LpPayApiRequest payApiRequest = new LpPayApiRequest();

        payApiRequest.setPaymentMode(LpPaymentMode.AUTO_DEBIT);
        payApiRequest.setMerchantTxnId(paymentBill.getMerchantTransactionId());
        payApiRequest.setNotifyUrl(paymentBill.getNotifyUrl());
        payApiRequest.setReturnUrl(paymentBill.getReturnUrl());
        payApiRequest.setAmount(lpConfig.getAmount(), "#.00");
        payApiRequest.setAddress(lpConfig.getUser().getUserAddress());
        payApiRequest.setProductSkuDetails(lpConfig.getProductDetails());
        payApiRequest.setUserDetails(lpConfig.getUser().getUserContactData());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put(LpRequest.KEY_SIGNATGURE_HEADER, signature);

        payWithToken(LpApiWrapper.PAY_REQ_TYPE.AUTO_DEBIT, header, headers, payApiRequest,
                callback);
    }


    /**
     * Runs the PAY API and filters the result. A null response, or an AUTO_DEBIT reply that was
     * not successful, ends in a fixed error. OTP replies have no success check here. A token
     * returned by LazyPay is saved, replacing the stored one, before the result goes on to the
     * gateway.
     */
    private void payWithToken(final PAY_REQ_TYPE reqType, String header, Map<String, String> headers,
                              LpPayApiRequest payApiRequest, final Callback<Boolean> callback) {

        Callback<LpResponse> payCallback = new Callback<LpResponse>() {
            @Override
            public void error(CitrusError error) {
                // The caller receives only the converted message with FAILED status; the original
                // error is not passed on.
                String badRequestError = LpResponseError.getErrorMessage(error);

                CitrusError lpError = new CitrusError(badRequestError,
                        CitrusResponse.Status.FAILED);

                callback.error(lpError);
            }

            @Override
            public void success(final LpResponse lpResponse) {
                final LpPayApiResponse lpPayApiResponse = (LpPayApiResponse) lpResponse;
                if (lpPayApiResponse == null || (reqType == PAY_REQ_TYPE.AUTO_DEBIT && !lpPayApiResponse.isAutoDebitPaySuccessful())) {
                    callback.error(new CitrusError("OOPS! Something Went Wrong!",
                            CitrusResponse.Status.FAILED));
                } else {
                    AccessToken lpToken = lpPayApiResponse.getToken();

                    if (lpToken != null) {
                        LpTokenUtils.getInstance(context).saveLpToken(lpToken);
                    }

                    LpApiWrapper.this.processPayApiResponse(lpPayApiResponse, reqType, callback);

                }
            }
        };


        LpApiWrapper.this.executeApi(LpClient.API.PAY, header, headers, payApiRequest, payCallback);
    }



    /**
     * Hands a LazyPay pay or cancel result to the Citrus gateway as an LpPayment. The session bill
     * is changed in place: its signature and merchant transaction id are replaced with the LazyPay
     * values, so later readers of the session bill see them. callback may be null. Every use
     * is guarded, and when it is null, encoding and CitrusException failures go to
     * handleLazyPayFailure instead.
     */
    private void processPayApiResponse(final LpPayApiResponse lpPayApiResponse, PAY_REQ_TYPE type,
                                       final Callback<Boolean> callback) {

        // The session bill must exist. It is changed in place before the try block, so these
        // changes stay even if the later steps fail.
        PaymentBill paymentBill = LpSession.getInstance(context).getPaymentBill();

        paymentBill.setRequestSignature(lpPayApiResponse.getSignature());
        paymentBill.setMerchantTransactionId(lpPayApiResponse.getTransactionId());

        try {
            Callback<TransactionResponse> transactionResponseCallback =
                    new Callback<TransactionResponse>() {
                        @Override
                        public void success(TransactionResponse transactionResponse) {
                            if (callback != null) {
                                callback.success(true);
                            }

                            handleLazyPayResponse(transactionResponse, lpPayApiResponse.getTransactionId(),
                                    lpPayApiResponse.getMerchantOrderId());
                        }

                        @Override
                        public void error(CitrusError error) {
                            TransactionResponse transactionResponse = error.getTransactionResponse();

                            // With no transaction status there is nothing to report to the
                            // merchant, so the raw error goes to the caller. When a status exists,
                            // the caller gets false and the merchant callback still receives the
                            // failed transaction.
                            if (transactionResponse == null || transactionResponse.getTransactionStatus() == null) {
                                if (callback != null) {
                                    callback.error(error);
                                }
                            } else {
                                if (callback != null) {
                                    callback.success(false);
                                }

                                handleLazyPayResponse(transactionResponse, lpPayApiResponse.getTransactionId(),
                                        lpPayApiResponse.getMerchantOrderId());
                            }
                        }
                    };

            LpOption lpOption = new LpOption();
            lpOption.setTransactionId(lpPayApiResponse.getTransactionId());
            lpOption.setMerchantOrderId(lpPayApiResponse.getMerchantOrderId());
            lpOption.setAmountValue(lpPayApiResponse.getAmountValue());
            lpOption.setAmountCurrency(lpPayApiResponse.getAmountCurrency());
            lpOption.setSignature(lpPayApiResponse.getSignature());

            LpResponseMetaData responseData = null;

            // The request type selects which metadata block supplies the status and response code.
            // Only CANCEL_TRANSACTION marks the option as cancelled.
            switch (type) {
                case AUTO_DEBIT:
                    responseData = lpPayApiResponse.getResponseData().getAutoDebitResponseData();
                    lpOption.setTxnCancelled(false);
                    break;
                case OTP:
                    responseData = lpPayApiResponse.getResponseData().getOtpResponseData();
                    lpOption.setTxnCancelled(false);
                    break;
                case CANCEL_TRANSACTION:
                    responseData = lpPayApiResponse.getResponseData().getCancelMetaData();
                    lpOption.setTxnCancelled(true);
                    break;
            }

            // Missing metadata or an empty status is reported to the caller as a cancellation with
            // CANCELLED status, even for auto-debit and OTP. The merchant callback is not invoked
            // on this path.
            if (responseData == null || TextUtils.isEmpty(responseData.getStatus())) {
                CitrusError citrusError = new CitrusError("Transaction cancelled", CitrusResponse.Status.CANCELLED);

                if (callback != null) {
                    callback.error(citrusError);
                }
            } else {
                try {
                    // Builds form-style post data with each value URL-encoded. For example, order
                    // id "ord 7", status "SUCCESS", txn id "L1" and currency "INR" give
                    // "TxId=ord+7&TxStatus=SUCCESS&amount=<amount>&pgTxnNo=L1&issuerRefNo=L1&authIdCode=L1&pgRespCode=&signature=&currency=INR"
                    // when the response code and signature are empty.
                    StringBuilder paramsBuilder = new StringBuilder();
                    paramsBuilder.append("TxId=");

                    // An empty merchant order id leaves "TxId=" with no value, while the key
                    // itself is always written.
                    if (!TextUtils.isEmpty(lpPayApiResponse.getMerchantOrderId())) {
                        paramsBuilder.append(URLEncoder.encode(lpPayApiResponse.getMerchantOrderId(), "utf-8"));
                    }

                    paramsBuilder.append("&TxStatus=");
                    
                    // The status is encoded without an emptiness check; the check above already
                    // guarantees it is non-empty.
                    paramsBuilder.append(URLEncoder.encode(responseData.getStatus(), "utf-8"));

                    // The amount is taken from the session bill, not from the LazyPay response,
                    // and formatted with the same "#.00" pattern used elsewhere.
                    String amountValue = paymentBill.getAmount().getValueAsFormattedDouble("#.00");

                    paramsBuilder.append("&amount=");

                    if (!TextUtils.isEmpty(amountValue)) {
                        paramsBuilder.append(URLEncoder.encode(amountValue, "utf-8"));
                    }

                    String txnId = lpPayApiResponse.getTransactionId();

                    // The LazyPay transaction id fills three gateway fields. When it is empty, all
                    // three keys are left out, so the string goes straight from "&amount=..." to
                    // "&pgRespCode=".
                    if (!TextUtils.isEmpty(txnId)) {
                        paramsBuilder.append("&pgTxnNo=");
                        paramsBuilder.append(URLEncoder.encode(txnId, "utf-8"));

                        paramsBuilder.append("&issuerRefNo=");
                        paramsBuilder.append(URLEncoder.encode(txnId, "utf-8"));

                        paramsBuilder.append("&authIdCode=");
                        paramsBuilder.append(URLEncoder.encode(txnId, "utf-8"));
                    }

                    paramsBuilder.append("&pgRespCode=");

                    if (!TextUtils.isEmpty(responseData.getPgResponseCode())) {
                        paramsBuilder.append(URLEncoder.encode(responseData.getPgResponseCode(), "utf-8"));
                    }

                    paramsBuilder.append("&signature=");

                    if (!TextUtils.isEmpty(lpPayApiResponse.getSignature())) {
                        paramsBuilder.append(URLEncoder.encode(lpPayApiResponse.getSignature(), "utf-8"));
                    }

                    paramsBuilder.append("&currency=");

                    if (!TextUtils.isEmpty(lpPayApiResponse.getAmountCurrency())) {
                        paramsBuilder.append(URLEncoder.encode(lpPayApiResponse.getAmountCurrency(), "utf-8"));
                    }

                    String postDataString = paramsBuilder.toString();
                    CitrusLogger.d("postDataString = %s", postDataString);
                    lpOption.setPostData(postDataString);
                    PaymentType.LpPayment citrusLpPayment = new PaymentType.LpPayment(paymentBill, lpOption);

                    // The bill, now carrying LazyPay's signature and transaction id, goes with the
                    // option and its post data to the gateway as an LpPayment.
                    mCitrusClient.simpliPay(citrusLpPayment, transactionResponseCallback);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    CitrusError citrusError = new CitrusError("OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED);

                    // With no caller callback, failures go to handleLazyPayFailure, which reports
                    // to the merchant and clears the session.
                    if (callback == null) {
                        handleLazyPayFailure(citrusError);
                    } else {
                        callback.error(citrusError);
                    }
                }
            }



        } catch (CitrusException e) {
            e.printStackTrace();

            CitrusError citrusError = new CitrusError("OOPS! Something Went Wrong!", CitrusResponse.Status.FAILED);

            if (callback == null) {
                handleLazyPayFailure(citrusError);
            } else {
                callback.error(citrusError);
            }
        }

    }




    /**
     * Completes an OTP payment using state from the initiate-pay response in LpSession. The
     * reference number and the first payment mode are taken from it, so the mode list must be
     * non-empty. The Citrus sign-in id and secret go into the request body, and no signature
     * header is sent.
     */
    public void payByOtp(final String otp, final Callback<Boolean> callback) {
        Callback<AccessToken> tokenCallback = new Callback<AccessToken>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(AccessToken t) {
                LpInitiatePayResponse initiatePayResponse =
                        LpSession.getInstance(context).getInitiatePayResponse();

                String txnRefNo = initiatePayResponse.getTxnRefNo();
                LpPaymentMode paymentMode = initiatePayResponse.getPaymentModes().get(0);

                LpPayApiRequest payApiRequest = new LpPayApiRequest();
                payApiRequest.setPaymentMode(paymentMode);
                payApiRequest.setTxnRefNo(txnRefNo);
                payApiRequest.setOtp(otp);

                LpPayApiClientDetails clientDetails = new LpPayApiClientDetails(
                        mCitrusClient.getSigninId(), mCitrusClient.getSigninSecret());

                payApiRequest.setClientDetails(clientDetails);

                payWithToken(LpApiWrapper.PAY_REQ_TYPE.OTP, t.getHeaderAccessToken(),
                        null, payApiRequest, callback);
            }
        };

        getMerchantToken(tokenCallback);
    }

    /**
     * The transaction status must be non-null because it is converted to a string for the log
     * line. Logging is the only extra step; the merchant is then notified through the
     * single-argument overload.
     */
    public void handleLazyPayResponse(TransactionResponse transactionResponse, String lpTxnId,
                                      String merchantOrderId) {
        String txnStatus = transactionResponse.getTransactionStatus().toString();

        CitrusLogger.d("LazyPay transaction completed: txnStatus = %s, txnId = %s, orderId = %s",
                txnStatus, lpTxnId, merchantOrderId);

        handleLazyPayResponse(transactionResponse);
    }


    /**
     * The merchant callback is taken from lpConfig before clearSession sets lpConfig to null.
     * Reversing these two lines would throw before the merchant is notified.
     */
    public void handleLazyPayResponse(TransactionResponse transactionResponse) {
        Callback<TransactionResponse> callback = lpConfig.getLpPaySuccessfulCallback();
        clearSession();

        callback.success(transactionResponse);
    }

    /**
     * Wraps the message as FAILED. A null message, as in the cancelTransaction call, becomes
     * "Transaction failed" in the CitrusError overload.
     */
    public void handleLazyPayFailure(String errMsg) {
        handleLazyPayFailure(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
    }

    /**
     * Wraps the message as CANCELLED. A null or empty message becomes "Transaction cancelled by
     * user" in the CitrusError overload.
     */
    public void handleLazyPayCancel(String errMsg) {
        handleLazyPayCancel(new CitrusError(errMsg, CitrusResponse.Status.CANCELLED));
    }

    /**
     * Fills in a default failure when the error or its message is missing, then notifies the
     * merchant callback read from lpConfig before the session is cleared.
     */
    public void handleLazyPayFailure(CitrusError citrusError) {
        if (citrusError == null || TextUtils.isEmpty(citrusError.getMessage())) {
            citrusError = new CitrusError("Transaction failed", CitrusResponse.Status.FAILED);
        }

        Callback<TransactionResponse> callback = lpConfig.getLpPaySuccessfulCallback();
        clearSession();

        callback.error(citrusError);
    }

    /**
     * Same order as the failure handler, but with a CANCELLED default so the merchant can tell a
     * user cancel from a failure.
     */
    public void handleLazyPayCancel(CitrusError citrusError) {
        if (citrusError == null || TextUtils.isEmpty(citrusError.getMessage())) {
            citrusError = new CitrusError("Transaction cancelled by user", CitrusResponse.Status.CANCELLED);
        }

        Callback<TransactionResponse> callback = lpConfig.getLpPaySuccessfulCallback();
        clearSession();

        callback.error(citrusError);
    }


    /**
     * Destroys LpSession and nulls lpConfig but keeps the singleton and its clients. The next
     * checkout needs destroy() followed by getInstance so that a fresh config is read.
     */
    private void clearSession() {
        LpSession.destroy();
        lpConfig = null;
    }



    /************************* COMMON PAY API METHODS *****************************/

    public void cancelTransaction(final Callback<Boolean> callback) {
        LpInitiatePayResponse initiatePayResponse =
                LpSession.getInstance(context).getInitiatePayResponse();

        if (initiatePayResponse == null) {
            // The cast picks the String overload; a bare null would be ambiguous between the
            // String and CitrusError versions.
            handleLazyPayFailure((String) null);
            return;
        }

        final String txnRefNo = initiatePayResponse.getTxnRefNo();

        Callback<AccessToken> tokenCallback = new Callback<AccessToken>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final AccessToken t) {

                LpCancelRequest cancelRequest = new LpCancelRequest();
                cancelRequest.setTxnRefNo(txnRefNo);

                LpApiWrapper.this.executeApi(LpClient.API.CANCEL_TRANSACTION,
                        t.getHeaderAccessToken(), null, cancelRequest,
                        new Callback<LpResponse>() {

                            @Override
                            public void success(LpResponse response) {
                                LpPayApiResponse lpPayApiResponse = (LpPayApiResponse) response;

                                // The cancel reply goes through the same gateway reporting as a
                                // payment, with CANCEL_TRANSACTION marking the LpOption as
                                // cancelled.
                                processPayApiResponse(lpPayApiResponse, PAY_REQ_TYPE.CANCEL_TRANSACTION, callback);
                            }

                            @Override
                            public void error(CitrusError error) {
                                String errMsg = LpResponseError.getErrorMessage(error);
                                callback.error(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
                            }
                        });
            }
        };

        getMerchantToken(tokenCallback);
    }



    /**
     * Asks LazyPay to resend the OTP for the given reference number, using the merchant token. On
     * success the caller receives the number of attempts left. A null reply or a false status
     * becomes a fixed error.
     */
    public void retryOtp(final String txnRefNo, final Callback<Integer> callback) {
        getMerchantToken(new Callback<AccessToken>() {
            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }

            @Override
            public void success(final AccessToken t) {
                LpOtpRetryRequest otpRetryRequest = new LpOtpRetryRequest(txnRefNo);

                LpApiWrapper.this.executeApi(LpClient.API.OTP_RETRY, t.getHeaderAccessToken(),
                        null, otpRetryRequest, new Callback<LpResponse>() {
                            @Override
                            public void success(LpResponse response) {
                                final LpOtpRetryResponse otpRetryResponse = (LpOtpRetryResponse) response;

                                if (otpRetryResponse == null || !otpRetryResponse.getStatus()) {
                                    callback.error(new CitrusError("Could not re-generate the OTP. Please try again later",
                                            CitrusResponse.Status.FAILED));
                                } else {
                                    int attemptsRemaining = otpRetryResponse.getAttemptsRemaining();
                                    callback.success(attemptsRemaining);
                                }
                            }

                            @Override
                            public void error(CitrusError error) {
                                String defError = "Could not re-generate the OTP. Please try again later";

                                // This overload takes a default message, so an error that converts
                                // to nothing still reaches the caller with the retry text.
                                String errMsg = LpResponseError.getErrorMessage(error, defError);
                                callback.error(new CitrusError(errMsg, CitrusResponse.Status.FAILED));
                            }
                        });
            }
        });
    }

    /**
     * Static, so it works without a wrapper instance. It clears the stored LazyPay data through
     * LpTokenUtils and returns that call's result.
     */
    public static boolean signOutFromLazyPay(Context context) {
        return LpTokenUtils.getInstance(context).clearAllData();
    }



    /**
     * Drops only the singleton reference. The next getInstance builds a new wrapper with the
     * Activity it is given and the config currently in LpSession.
     */
    public static void destroy() {
        instance = null;
    }
}
