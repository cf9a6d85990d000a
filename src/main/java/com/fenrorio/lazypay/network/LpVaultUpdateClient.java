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
import com.fenrorio.lazypay.data.LpVaultUpdateRequest;

/**
 * This class is responsible for update api for Citrus PG wrapper for LazyPay on Android
 */
public class LpVaultUpdateClient extends LpBaseClient {

    private static LpVaultUpdateClient instance = null;

    /**
     * Factory method to get instance of this {@link LpVaultUpdateClient} class
     *
     * @param context     Application's context
     * @param environment environment to hit
     * @return instance
     */
    public static LpVaultUpdateClient getInstance(Context context, Environment environment) {
        // The first call's context and environment fix this client until deleteInstance() or
        // destroy() clears it. The null check is repeated under the lock so only one client is
        // built.
        if (instance == null) {
            synchronized (LpVaultUpdateClient.class) {
                if (instance == null) {
                    instance = new LpVaultUpdateClient(context, environment);
                }
            }
        }

        return instance;
    }

    private LpVaultUpdateClient(Context context, Environment environment) {
        super(context, environment);
    }

    /**
     * gives base url of LazyPay update url
     *
     * @return lazy pay update url
     */
    @Override
    public String getBaseUrl() {
        // Taken from the LpEnvironment fixed when this client was built.
        return super.lpEnvironment.getVaultTokenUpdateUrl();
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
     * Updates the vault with the given request at the request's relative update url
     *
     * @param token       authorization token
     * @param vaultUpdateRequest vaultUpdateRequest
     * @param callback           callback
     */
    public void vaultUpdate(String token, LpVaultUpdateRequest vaultUpdateRequest,
                            Callback<String> callback) {
        if (!validate()) {
            sendError(callback, new CitrusError("Invalid Parameters for API", CitrusResponse.Status.FAILED));
            return;
        }
        // Only the vault token is checked here. A null or empty token fails with "Invalid
        // Parameters for API" and nothing is sent.
        if (TextUtils.isEmpty(vaultUpdateRequest.getVaultToken())) {
            sendError(callback, new CitrusError("Invalid Parameters for API", CitrusResponse.Status.FAILED));
        } else {
            ApiRequest apiRequest = getVaultUpdateApi(token, gson.toJson(vaultUpdateRequest, LpVaultUpdateRequest.class),
                    vaultUpdateRequest.getVaultUpdateUrl());
            // The response body reaches the callback as a raw String and is not parsed into a
            // response object.
            executor.executeStringApi(this, apiRequest, callback);
        }
    }

    /**
     * Method to create Lazy Pay vault update
     *
     * @param token authorization token
     * @param request    request
     * @param url        relative url to update
     * @return lazy pay api update request object
     */
    private ApiRequest getVaultUpdateApi(String token, String request, String url) {
        RequestBody requestBody = new RequestBody(RequestBodyType.JSON, request);
        ApiRequest apiRequest = new ApiRequest.Builder(LpApis.LAZYPAY_VAULT_UPDATE).authorizationToken(token)
                .requestBody(requestBody).build();

        // The relative URL comes from the request object and is set after build(), so each update
        // can target its own path.
        apiRequest.setRelativeUrl(url);
        return apiRequest;
    }
}
