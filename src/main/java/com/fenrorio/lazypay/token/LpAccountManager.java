/*
 * Stores one LazyPay-scope access token, with the user it belongs to, in a private
 * SharedPreferences file, using the base manager's encrypt and decrypt. addAccount writes both
 * entries. getLpScopeToken returns the token only when the caller's user equals the stored one,
 * and a mismatch wipes the whole file. One process-wide instance is handed out by getManager until
 * destroyInstance clears it.
 */
package com.fenrorio.lazypay.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.logger.CitrusLogger;
import com.citrus.sdk.login.BaseAccountManager;
import com.citrus.sdk.login.CitrusAccount;
import com.citrus.sdk.login.TokenType;

import java.util.Date;

public class LpAccountManager extends BaseAccountManager {
    public static final TokenType LAZYPAY_SCOPE_TOKEN = new TokenType("LAZYPAY_SCOPE");
    private static final String LAZYPAY_SCOPE_TOKEN_STR = LAZYPAY_SCOPE_TOKEN.name();
    private static final String LP_USER_SHARED_PREFERENCES_NAME = "LpUserInfo";
    private static final String LAZYPAY_USER_STR = "LP_USER";

    /**
     * Field initializers run after super(context) returns, so mContext from the base class is read
     * only once the base constructor has run.
     */
    private SharedPreferences mLpTokenPrefs = mContext.getSharedPreferences(LP_USER_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

    private static LpAccountManager instance;


    private LpAccountManager(Context context) {
        super(context);
    }

    /**
     * The context of the first call is kept; later calls return the same instance whatever context
     * they pass, until destroyInstance.
     */
    public static LpAccountManager getManager(Context context) {

        if (instance == null) {
            instance = new LpAccountManager(context);
        }
        return instance;
    }

    private void saveInSharedPrefs(String key, String value) {
        SharedPreferences.Editor editor = mLpTokenPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when user is null, when nothing is stored, or when the stored user differs. In
     * the last case every saved entry is cleared, so later lookups for any user also return null
     * until addAccount runs again.
     */
    public AccessToken getLpScopeToken(CitrusUser user) {
        AccessToken accessToken = null;

        if (user != null) {
            CitrusUser storedUser = getStoredCitrusUser();

            // If a user has been stored before
            if (storedUser != null) {
                if (storedUser.equals(user)) {
                    // In case the User logged in is same as the stored user
                    CitrusLogger.i("User matched ! Returning existing user's token");
                    accessToken = getCurrentUserLpToken();
                } else {
                    // Handle case for different citrus user
                    CitrusLogger.w("Different user logged into LazyPay. Cleaning existing user's token");
                    deleteAccount(null);
                }
            }
        }
        return accessToken;
    }

    private AccessToken getCurrentUserLpToken() {
        AccessToken accessToken = null;

        if (mLpTokenPrefs.contains(LAZYPAY_SCOPE_TOKEN_STR)) {
            String encryptedToken = mLpTokenPrefs.getString(LAZYPAY_SCOPE_TOKEN_STR, null);
            if (!TextUtils.isEmpty(encryptedToken)) {
                accessToken = AccessToken.fromJSON(decrypt(encryptedToken));
            }
        }
        return accessToken;
    }

    @Override
    public void addAccount(CitrusAccount account) {
        if (account != null) {
            // Any other CitrusAccount type fails this cast with a ClassCastException.
            LpAccount lpAccount = (LpAccount) account;
            AccessToken lpScopeToken = lpAccount.getLpScopeToken();

            if (lpScopeToken != null) {
                // Turns the relative lifetime into an absolute expiry in epoch seconds, e.g. now
                // 1,000,000 s with expiresIn 3600 gives 1,003,600.
                long expiresIn = new Date().getTime() / 1000;
                expiresIn = expiresIn + lpScopeToken.getExpiresIn();
                lpScopeToken.setExpiry(expiresIn);

                String encryptedToken = encrypt(AccessToken.toJSON(lpScopeToken));
                saveInSharedPrefs(LAZYPAY_SCOPE_TOKEN_STR, encryptedToken);
                saveInSharedPrefs(LAZYPAY_USER_STR, CitrusUser.toJSON(lpAccount.getCitrusUser()));
            }
        }
    }

    @Override
    public boolean deleteAccount(CitrusAccount account) {
        // The argument is ignored; the whole preferences file is cleared with a synchronous
        // commit, and the commit's result is returned.
        return mLpTokenPrefs.edit().clear().commit();
    }

    private CitrusUser getStoredCitrusUser() {
        CitrusUser citrusUser = null;

        String userJson = mLpTokenPrefs.getString(LAZYPAY_USER_STR, null);
        if (!TextUtils.isEmpty(userJson))
            citrusUser = CitrusUser.fromJSON(userJson);

        return citrusUser;
    }

    public static void destroyInstance() {
        instance = null;
    }
}
