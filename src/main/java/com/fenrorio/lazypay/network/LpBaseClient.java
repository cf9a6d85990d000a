/*
 * Maps the SDK environment onto an LpEnvironment once, at construction, so subclasses can pick
 * their own LazyPay url from lpEnvironment in getBaseUrl.
 */
package com.fenrorio.lazypay.network;

import android.content.Context;

import com.citrus.sdk.Environment;
import com.citrus.sdk.network.BaseClient;
import com.citrus.sdk.network.request.ApiExecutor;
import com.fenrorio.lazypay.common.LpEnvironment;
import com.google.gson.Gson;

public abstract class LpBaseClient extends BaseClient {

    protected final ApiExecutor executor = ApiExecutor.getInstance(mContext);
    protected Gson gson = new Gson();
    protected final LpEnvironment lpEnvironment;

    protected LpBaseClient(Context context, Environment environment) {
        super(context, environment);

        switch (environment) {
            case NONE:
                lpEnvironment = LpEnvironment.NONE;
                break;
            case PRODUCTION:
                lpEnvironment = LpEnvironment.PRODUCTION;
                break;
            // Any environment other than NONE or PRODUCTION falls back to the sandbox.
            default:
                lpEnvironment = LpEnvironment.SANDBOX;
                break;
        }
    }

    /**
     * Returns null unless a subclass overrides it with an lpEnvironment url.
     */
    public String getBaseUrl() {
        return null;
    }
}
