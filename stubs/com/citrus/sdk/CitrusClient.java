/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the
 * gateway client the merchant app sets up with its keys. It asks the gateway (at the made-up hosts
 * below, which the standin.url setting points at this machine) for the merchant's sign-up token
 * and payment options, fetches bills from the merchant's bill URL, and completes payments itself.
 * Every answer comes on the main thread.
 */
package com.citrus.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.classes.Amount;
import com.citrus.sdk.classes.CitrusException;
import com.citrus.sdk.network.request.ApiExecutor;
import com.citrus.sdk.payment.MerchantPaymentOption;
import com.citrus.sdk.payment.PaymentBill;
import com.citrus.sdk.payment.PaymentType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class CitrusClient {
    private static CitrusClient instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private String signUpId;
    private String signUpSecret;
    private String signInId;
    private String signInSecret;
    private String vanity;
    private Environment environment = Environment.NONE;

    private CitrusClient(Context context) {
        this.context = context;
    }

    public static synchronized CitrusClient getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (instance == null) {
            instance = new CitrusClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The merchant's setup call, with the keys and the vanity the gateway gave it.
     */
    public void init(String signUpId, String signUpSecret, String signInId, String signInSecret, String vanity,
                     Environment environment) {
        this.signUpId = signUpId;
        this.signUpSecret = signUpSecret;
        this.signInId = signInId;
        this.signInSecret = signInSecret;
        this.vanity = vanity;
        this.environment = environment;
    }

    /**
     * True once set up with every key and the vanity, for an environment that has a gateway.
     */
    public boolean validate() {
        return !TextUtils.isEmpty(signUpId) && !TextUtils.isEmpty(signUpSecret) && !TextUtils.isEmpty(signInId)
                && !TextUtils.isEmpty(signInSecret) && !TextUtils.isEmpty(vanity) && getGatewayUrl() != null;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getSigninId() {
        return signInId;
    }

    public String getSigninSecret() {
        return signInSecret;
    }

    public void getSignUpToken(Callback<AccessToken> callback) {
        String form = new Uri.Builder().appendQueryParameter("grant_type", "client_credentials")
                .appendQueryParameter("client_id", signUpId).appendQueryParameter("client_secret", signUpSecret)
                .build().getEncodedQuery();
        send("POST", getGatewayUrl() + "/oauth/token", form, AccessToken.class, callback);
    }

    public void getMerchantPaymentOptions(Callback<MerchantPaymentOption> callback) {
        send("GET", getGatewayUrl() + "/merchants/" + Uri.encode(vanity) + "/paymentOptions", null,
                MerchantPaymentOption.class, callback);
    }

    /**
     * Asks the merchant's bill URL for a bill of the amount, in the given DecimalFormat pattern.
     */
    public void getBill(String billUrl, Amount amount, String format, Callback<PaymentBill> callback) {
        String url = Uri.parse(billUrl).buildUpon()
                .appendQueryParameter("amount", amount.getValueAsFormattedDouble(format)).build().toString();
        send("GET", url, null, PaymentBill.class, callback);
    }

    /**
     * Answers the token while it has not expired; an expired one is refused.
     */
    public void refreshTokenIfRequired(final AccessToken token, final Callback<AccessToken> callback) {
        // getExpiry() is compared in epoch seconds. Unlike the real gateway library, which fetches
        // a new token once the old one has expired, this stub never contacts the gateway here, so
        // an expired token always ends in error.
        final boolean valid = token.getExpiry() > System.currentTimeMillis() / 1000;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.success(token);
                } else {
                    callback.error(new CitrusError("Token expired", CitrusResponse.Status.FAILED));
                }
            }
        });
    }

    /**
     * A successful payment goes to success; any other to error, carrying its TransactionResponse.
     */
    public void simpliPay(PaymentType paymentType, final Callback<TransactionResponse> callback) throws CitrusException {
        if (paymentType.getPaymentBill() == null) {
            throw new CitrusException("A payment needs a bill");
        }
        final TransactionResponse response = paymentType.complete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (response.getTransactionStatus()) {
                    case SUCCESSFUL:
                        callback.success(response);
                        break;
                    case CANCELLED:
                        callback.error(new CitrusError(response.toString(), CitrusResponse.Status.CANCELLED, response));
                        break;
                    default:
                        callback.error(new CitrusError(response.toString(), CitrusResponse.Status.FAILED, response));
                }
            }
        });
    }

    private <T> void send(String method, String url, String form, final Class<T> answerType, final Callback<T> callback) {
        ApiExecutor.getInstance(context).send(method, url, new HashMap<String, String>(),
                "application/x-www-form-urlencoded", form, new Callback<String>() {
                    @Override
                    public void success(String answer) {
                        callback.success(gson.fromJson(answer, answerType));
                    }

                    @Override
                    public void error(CitrusError error) {
                        callback.error(new CitrusError(messageOf(error.getMessage()), CitrusResponse.Status.FAILED));
                    }
                });
    }

    /**
     * The "message" of a JSON error answer, or else the answer as it came.
     */
    private String messageOf(String answer) {
        try {
            JsonObject json = gson.fromJson(answer, JsonObject.class);
            return json.get("message").getAsString();
        } catch (RuntimeException e) {
            return answer;
        }
    }

    private String getGatewayUrl() {
        switch (environment) {
            case SANDBOX:
                return "https://sandbox.gateway.invalid";
            case PRODUCTION:
                return "https://gateway.invalid";
            default:
                return null;
        }
    }
}
