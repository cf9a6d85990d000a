/*
 * Pairs a user with the scope token issued for them. Both are fixed at construction and are not
 * checked, so either may be null; as a CitrusAccount, it can go wherever an account is expected.
 */
package com.fenrorio.lazypay.token;

import com.citrus.sdk.CitrusUser;
import com.citrus.sdk.classes.AccessToken;
import com.citrus.sdk.login.CitrusAccount;

/**
 * A LazyPay scope token together with the user it was issued for.
 */
public class LpAccount extends CitrusAccount {

    private final CitrusUser citrusUser;
    private final AccessToken lpScopeToken;

    public LpAccount(CitrusUser citrusUser, AccessToken lpScopeToken) {
        this.citrusUser = citrusUser;
        this.lpScopeToken = lpScopeToken;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    public AccessToken getLpScopeToken() {
        return lpScopeToken;
    }
}
