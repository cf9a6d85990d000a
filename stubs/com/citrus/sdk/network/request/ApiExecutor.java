/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: sends API
 * calls through Volley and answers on the main thread. The system property standin.url (such as
 * http://127.0.0.1:8080) replaces the scheme, host and port of every URL it requests, so that the
 * servers the code names are reached on this machine.
 */
package com.citrus.sdk.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.citrus.sdk.Callback;
import com.citrus.sdk.network.BaseClient;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiExecutor {
    public static final String STAND_IN_URL = "standin.url";

    private static ApiExecutor instance;

    private final RequestQueue requestQueue;
    private final Gson gson = new Gson();

    private ApiExecutor() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return pointAtStandIn(originalUrl);
            }
        })));
        requestQueue.start();
    }

    public static synchronized ApiExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new ApiExecutor();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Parses the answer into the API's response type.
     */
    public <T> void executeCustomObjectApi(BaseClient client, final ApiRequest request, final Callback<T> callback) {
        execute(client, request, new Callback<String>() {
            @Override
            public void success(String body) {
                T response;
                try {
                    response = gson.fromJson(body, request.api.getResponseType());
                } catch (JsonParseException e) {
                    callback.error(new CitrusError(body, CitrusResponse.Status.FAILED));
                    return;
                }
                callback.success(response);
            }

            @Override
            public void error(CitrusError error) {
                callback.error(error);
            }
        });
    }

    public void executeStringApi(BaseClient client, ApiRequest request, Callback<String> callback) {
        execute(client, request, callback);
    }

    private void execute(BaseClient client, ApiRequest request, Callback<String> callback) {
        Map<String, String> headers = new HashMap<String, String>();
        if (request.headers != null) {
            headers.putAll(request.headers);
        }
        if (request.authorizationToken != null) {
            headers.put("Authorization", request.authorizationToken);
        }
        RequestBody body = request.requestBody;
        send(request.api.getHttpMethod(), client.getBaseUrl() + request.relativeUrl, headers,
                body == null ? null : body.type.contentType, body == null ? null : body.body, callback);
    }

    /**
     * An HTTP error reaches the callback as a CitrusError whose message is the server's answer.
     */
    public void send(String method, String url, final Map<String, String> headers, final String contentType,
                     final String body, final Callback<String> callback) {
        StringRequest request = new StringRequest("GET".equals(method) ? Request.Method.GET : Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.success(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String answer = error.networkResponse == null ? "Could not reach the server"
                                : new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        callback.error(new CitrusError(answer, CitrusResponse.Status.FAILED));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return contentType == null ? super.getBodyContentType() : contentType;
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // A POST is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        requestQueue.add(request);
    }

    private static String pointAtStandIn(String url) {
        String standIn = System.getProperty(STAND_IN_URL);
        int hostStart = url.indexOf("://");
        if (TextUtils.isEmpty(standIn) || hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        return standIn + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
