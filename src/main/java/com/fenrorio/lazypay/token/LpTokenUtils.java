/*
 * Supplies an access-token header for a CitrusUser. getLpToken looks up the stored LazyPay-scope
 * token through LpAccountManager and refreshes it via CitrusClient. getToken falls back to the
 * sign-up token from getMerchantScopeToken when that fails. saveLpToken persists a new token under
 * the user from the current LpSession config, and clearAllData wipes what the account manager
 * holds.
 */
package com.fenrorio.lazypay.token;

import android.content.Context;
import android.text.TextUtils;

import com.citrus.sdk.Callback;
import com.citrus.sdk.CitrusClient;
import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.network.TokenUtils;
import com.citrus.sdk.response.CitrusError;
import com.citrus.sdk.response.CitrusResponse;
import com.fenrorio.lazypay.common.LpSession;

public class LpTokenUtils extends TokenUtils {
    /**
     * Runs after the TokenUtils constructor and uses its mContext; it shares the LpAccountManager
     * singleton.
     */
    private LpAccountManager lpAccountManager = LpAccountManager.getManager(mContext);
    private CitrusClient citrusClient;

    private static LpTokenUtils instance = null;

    private LpTokenUtils(Context context) {
        super(context);
        citrusClient = CitrusClient.getInstance(context);
    }

    /**
     * Double-checked creation; the first caller's context is the one kept.
     */
    public static LpTokenUtils getInstance(Context context) {
        if (instance == null)
            synchronized (LpTokenUtils.class) {
                if (instance == null)
                    instance = new LpTokenUtils(context);
            }
        return instance;
    }

    /**
     * Delivers only getHeaderAccessToken() of whichever token succeeds; if both fail, the
     * merchant-token error is passed out and the LazyPay error is dropped.
     */
    public void getToken(CitrusUser citrusUser, final Callback<String> callback) {
        getLpToken(citrusUser, new Callback<AccessToken>() {
            @Override
            public void success(AccessToken lpAccessToken) {
                callback.success(lpAccessToken.getHeaderAccessToken());
            }

            @Override
            public void error(CitrusError error) {

                // Fall back to the merchant scope token
                getMerchantScopeToken(new Callback<AccessToken>() {
                    @Override
                    public void success(AccessToken merchantToken) {
                        callback.success(merchantToken.getHeaderAccessToken());
                    }

                    @Override
                    public void error(CitrusError error) {
                        callback.error(error);
                    }

                });
            }
        });
    }

    public void getLpToken(final CitrusUser citrusUser, final Callback<AccessToken> callback) {
        AccessToken lpScopeToken = lpAccountManager.getLpScopeToken(citrusUser);

        // A missing token, or one with an empty header, fails at once without a network call;
        // otherwise the refresh call reports to the same callback.
        if (lpScopeToken != null && !TextUtils.isEmpty(lpScopeToken.getHeaderAccessToken())) {
            citrusClient.refreshTokenIfRequired(lpScopeToken, callback);
        } else {
            callback.error(new CitrusError("Failed to get LazyPay Token", CitrusResponse.Status.FAILED));
        }
    }

    public void getMerchantScopeToken(Callback<AccessToken> callback) {
        citrusClient.getSignUpToken(callback);
    }

    public void saveLpToken(AccessToken lpAccessToken) {
        if (lpAccessToken != null) {
            LpSession lpSession = LpSession.getInstance(mContext);
            CitrusUser citrusUser = lpSession.getLazyPayConfig().getCitrusUser();

            // Without a user in the session config nothing is stored, because the saved token is
            // always paired with a user.
            if (citrusUser != null) {
                LpAccount lpAccount = new LpAccount(citrusUser, lpAccessToken);
                lpAccountManager.addAccount(lpAccount);
            }
        }
    }

    public boolean clearAllData() {
        boolean isAllCleared = true;
        if (!lpAccountManager.deleteAccount(null)) {
            isAllCleared = false;
        }
        return isAllCleared;
    }

    public void destroy() {
        deleteInstance();
    }

    /**
     * Only the static reference is dropped; the LpAccountManager instance and its stored data
     * stay.
     */
    public static void deleteInstance() {
        instance = null;
    }
}
