package com.fenrorio.lazypay.network;

import android.content.Context;
import android.text.TextUtils;

import com.citrus.sdk.Callback;
import com.citrus.sdk.Environment;
import com.citrus.sdk.network.request.ApiRequest;
import com.citrus.sdk.network.request.RequestBody;
import com.citrus.sdk.network.request.RequestBodyType;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.fenrorio.lazypay.data.LpCancelRequest;
import com.fenrorio.lazypay.data.LpEligibilityRequest;
import com.fenrorio.lazypay.data.LpEligibilityResponse;
import com.fenrorio.lazypay.data.LpInitiatePayRequest;
import com.fenrorio.lazypay.data.LpInitiatePayResponse;
import com.fenrorio.lazypay.data.LpOtpRetryRequest;
import com.fenrorio.lazypay.data.LpOtpRetryResponse;
import com.fenrorio.lazypay.data.LpPayApiRequest;
import com.fenrorio.lazypay.data.LpPayApiResponse;
import com.fenrorio.lazypay.data.LpRequest;
import com.fenrorio.lazypay.data.LpRequestAdapter;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * This class is responsible for the LazyPay api calls (eligibility, initiate pay, otp retry, pay
 * and cancel) for Citrus PG wrapper for LazyPay on Android
 */
public class LpClient extends LpBaseClient {

    @SuppressWarnings("unused")
    private static final String TAG = "LpClient";

    /**
     * One client shared by all callers until deleteInstance() or destroy() clears it.
     */
    private static volatile LpClient instance = null;
    private final Context context;

    /**
     * Factory method to get instance of this {@link com.fenrorio.lazypay.network.LpClient} class
     *
     * @param context     context
     * @param environment environment to hit
     * @return instance
     */
    public static LpClient getInstance(Context context, Environment environment) {
        // Context and environment matter only on the first call. Later calls return the existing
        // client unchanged, even with a different environment, until the instance is cleared.
        if (instance == null) {
            synchronized (LpClient.class) {
                // The null check is repeated inside the lock so that two threads passing the first
                // check together create only one client.
                if (instance == null) {
                    instance = new LpClient(context, environment);
                }
            }
        }

        return instance;
    }

    private LpClient(Context context, Environment environment) {
        super(context, environment);
        this.context = context;
        GsonBuilder builder = new GsonBuilder();
        // The adapter is registered for the whole LpRequest type hierarchy, so every request
        // subtype is serialized through LpRequestAdapter. This Gson replaces the plain one set up
        // in LpBaseClient.
        builder.registerTypeHierarchyAdapter(LpRequest.class, new LpRequestAdapter());
        this.gson = builder.create();
    }
    /**
     * gives the base url of LazyPay pay library.
     *
     * @return LazyPay lib url
     */
    @Override
    public String getBaseUrl() {
        // Taken from the LpEnvironment fixed when this client was built.
        return super.lpEnvironment.getLazyPayUrl();
    }

    /**
     * Destroy old instance and delete the singleton instance of this class
     */
    public static void deleteInstance() {
        // Only the static reference is dropped. The next getInstance builds a new client, which is
        // how to switch environment.
        instance = null;
    }

    /**
     * Destroy old instance and delete the singleton instance of this class
     */
    public void destroy() {
        // Same effect as deleteInstance(). Callers still holding this object keep their reference
        // to it.
        instance = null;
    }

    /**
     * Validates the client and dispatches the given api call.
     *
     * @param api       api
     * @param token authorization token
     * @param headers    headers
     * @param request    request request
     * @param callback   callback
     */
    public void executeApi(API api, String token, Map<String, String> headers, LpRequest request, Callback callback) {
        try {

            if (!validate()) {
                sendError(callback, new CitrusError("Invalid Parameters for API", CitrusResponse.Status.FAILED));
                return;
            }
        } catch (IllegalArgumentException e) {
            sendError(callback, new CitrusError(e.getMessage(), CitrusResponse.Status.FAILED));
            return;
        }
        // The request must be the subtype that matches api, or the cast below throws
        // ClassCastException.
        switch (api) {
            case ELIGIBILITY:
                checkEligibility(token, (LpEligibilityRequest) request, callback);
                break;
            case INITIATE_PAY:
                initiatePayment(token, headers, (LpInitiatePayRequest) request, callback);
                break;
            case OTP_RETRY:
                retryOTP(token, (LpOtpRetryRequest) request, callback);
                break;
            case PAY:
                lpPay(token, headers, (LpPayApiRequest) request, callback);
                break;

            case CANCEL_TRANSACTION:
                lpCancel(token, (LpCancelRequest) request, callback);
                break;
        }
    }

    /**
     * Check eligibility of LazyPay.
     *
     * @param token  authorization token
     * @param eligibilityRequest eligibilityRequest
     * @param callback           callback
     */
    public void checkEligibility(String token, LpEligibilityRequest eligibilityRequest,
                                 Callback<LpEligibilityResponse> callback) {
        // The token becomes the authorization header, so a null or empty one is rejected before
        // any request is built.
        if (!TextUtils.isEmpty(token)) {
            ApiRequest apiRequest = getEligibilityCheckApi(token, gson.toJson(eligibilityRequest, LpEligibilityRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        } else {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Method to create api with given token and eligibilityCheckRequest params
     *
     * @param token authorization token
     * @param request    request
     * @return Lazy Pay Api request object
     */
    private ApiRequest getEligibilityCheckApi(String token, String request) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);

        return new ApiRequest.Builder(LpApis.LAZYPAY_ELIGILITY_CHECK).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Method to initiatePayment by using lazypay.
     *
     * @param token      authorization token
     * @param headers         headers, must contain the signature header
     * @param initiateRequest initiateRequest
     * @param callback        callback
     */
    public void initiatePayment(String token, Map<String, String> headers, LpInitiatePayRequest initiateRequest,
                                Callback<LpInitiatePayResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        } else if (TextUtils.isEmpty(
                headers == null ? null : headers.get(LpRequest.KEY_SIGNATGURE_HEADER))) {
            sendError(callback, new CitrusError("Invalid Signature header", CitrusResponse.Status.FAILED));
        } else {
            ApiRequest apiRequest = getInitiatePayApi(token, headers, gson.toJson(initiateRequest, LpInitiatePayRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        }
    }

    /**
     * Method to create api with given request, headers and for given token
     *
     * @param token authorization token
     * @param headers    headers
     * @param request    request
     * @return Api request object
     */
    private ApiRequest getInitiatePayApi(String token, Map<String, String> headers, String request) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);

        // The caller's headers go out together with the authorization token.
        return new ApiRequest.Builder(LpApis.LAZYPAY_INITIATE_PAY).headers(headers).authorizationToken(token)
                .requestBody(requestBody).build();
    }

    /**
     * Method to initiate lp pay api call.
     *
     * @param token authorization token
     * @param headers    headers
     * @param payRequest payRequest
     * @param callback   callback
     */
    public void lpPay(String token, Map<String, String> headers, LpPayApiRequest payRequest,
                      Callback<LpPayApiResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        } else {
            ApiRequest apiRequest = getLpPayApi(token, headers, gson.toJson(payRequest, LpPayApiRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        }
    }

    /**
     * Method to create api request with given request, headers and for given token
     *
     * @param token authorization token
     * @param headers    headers
     * @param request    request
     * @return api request object
     */
    private ApiRequest getLpPayApi(String token, Map<String, String> headers, String request) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);

        return new ApiRequest.Builder(LpApis.LAZYPAY_PAY).headers(headers).authorizationToken(token)
                .requestBody(requestBody).build();
    }

    /**
     * Method to initiate retry otp call
     *
     * @param token     authorization token
     * @param lpOtpRetryRequest lpOtpRetryRequest
     * @param callback       callback
     */
    public void retryOTP(String token, LpOtpRetryRequest lpOtpRetryRequest,
                         Callback<LpOtpRetryResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        } else if (TextUtils.isEmpty(lpOtpRetryRequest.getTxnRefNo())) {
            sendError(callback, new CitrusError("Invalid Parameters for API", CitrusResponse.Status.FAILED));
        } else {
            ApiRequest apiRequest = getRetryOtpApi(token, gson.toJson(lpOtpRetryRequest,LpOtpRetryRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        }
    }

    /**
     * Method to create retry otp api request
     *
     * @param token authorization token
     * @param request    request
     * @return lp pay api object
     */
    private ApiRequest getRetryOtpApi(String token, String request) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);

        return new ApiRequest.Builder(LpApis.LAZYPAY_RETRY_OPT).authorizationToken(token).requestBody(requestBody).build();
    }

    /**
     * Method to initiate lp pay cancel api call.
     *
     * @param token authorization token
     * @param cancelRequest cancelRequest
     * @param callback   callback
     */
    public void lpCancel(String token, LpCancelRequest cancelRequest,
                         Callback<LpPayApiResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        } else {
            // Cancel reuses the pay request builder, so it goes to LpApis.LAZYPAY_PAY with no
            // extra headers.
            ApiRequest apiRequest = getLpPayApi(token, null, gson.toJson(cancelRequest, LpCancelRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        }
    }

    /**
     * Enum to wrap around all api calls in LazyPay
     */
    public enum API {
        ELIGIBILITY,
        INITIATE_PAY,
        OTP_RETRY,
        PAY,
        CANCEL_TRANSACTION
    }
}
