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
import com.fenrorio.lazypay.data.LpVaultGetTokenRequest;
import com.fenrorio.lazypay.data.LpVaultGetTokenResponse;

/**
 * This class is responsible for getting vault token for Lazypay.
 */
public class LpVaultClient extends LpBaseClient {

    /**
     * A singleton separate from LpClient. Its base URL is the vault token URL.
     */
    private static LpVaultClient instance = null;

    /**
     * Factory method to get instance of this {@link com.fenrorio.lazypay.network.LpVaultClient}
     * class
     *
     * @param context     context
     * @param environment environment to hit
     * @return instance
     */
    public static LpVaultClient getInstance(Context context, Environment environment) {
        // The first call's context and environment fix this client until deleteInstance() or
        // destroy() clears it.
        if (instance == null) {
            synchronized (LpVaultClient.class) {
                // Checked again under the lock so that concurrent first calls build only one
                // client.
                if (instance == null) {
                    instance = new LpVaultClient(context, environment);
                }
            }
        }

        return instance;
    }

    private LpVaultClient(Context context, Environment environment) {
        super(context, environment);
    }

    /**
     * Returns url for Vault token call of LazyPay.
     *
     * @return vault token url
     */
    @Override
    public String getBaseUrl() {
        return super.lpEnvironment.getVaultTokenUrl();
    }

    /**
     * Destroy old instance and delete the singleton instance of this class
     */
    public static void deleteInstance() {
        instance = null;
    }

    /**
     * Destroy old instance and delete the singleton instance of this class
     */
    public void destroy() {
        instance = null;
    }

    /**
     * Method to initiate vault token for card details.
     *
     * @param token authorization token
     * @param vaultTokenRequest vaultTokenRequest
     * @param callback          callback
     */
    public void getVaultTokenForCard(String token, LpVaultGetTokenRequest vaultTokenRequest,
                                     Callback<LpVaultGetTokenResponse> callback) {
        // Client validation runs first. On failure the token is not looked at and nothing is
        // sent.
        if (!validate()) {
            sendError(callback,
                    new CitrusError("Invalid Parameters for API", CitrusResponse.Status.FAILED));
            return;
        }
        // A null or empty token fails with "Invalid User Token".
        if (!TextUtils.isEmpty(token)) {
            ApiRequest apiRequest =
                    getVaultTokenForCardApi(token, gson.toJson(vaultTokenRequest, LpVaultGetTokenRequest.class));
            executor.executeCustomObjectApi(this, apiRequest, callback);
        } else {
            sendError(callback, new CitrusError("Invalid User Token", CitrusResponse.Status.FAILED));
        }
    }

    /**
     * Method to create to get vault token for provided request for selected token of user
     *
     * @param token authorization token
     * @param request    request
     * @return vault token api
     */
    private ApiRequest getVaultTokenForCardApi(String token, String request) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);

        return new ApiRequest.Builder(LpApis.LAZYPAY_GET_VAULT_TOKEN).authorizationToken(token)
                .requestBody(requestBody).build();
    }
}
