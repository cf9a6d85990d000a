/*
 * Immutable pair built once per eligibility check and read back through its two getters; the
 * constructor stores what it is given, so either value may be null.
 */
package com.fenrorio.lazypay.data;

/**
 * What the welcome screen needs from an eligibility check: the flow and the merchant logo.
 */
public class LpEligibilityResponseRequired {

    private final LpEligibleUserInitFlow lpEligibleUserInitFlow;
    private final String merchantLogo;

    public LpEligibilityResponseRequired(LpEligibleUserInitFlow lpEligibleUserInitFlow, String merchantLogo) {
        this.lpEligibleUserInitFlow = lpEligibleUserInitFlow;
        this.merchantLogo = merchantLogo;
    }

    public LpEligibleUserInitFlow getLpEligibleUserInitFlow() {
        return lpEligibleUserInitFlow;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }
}
