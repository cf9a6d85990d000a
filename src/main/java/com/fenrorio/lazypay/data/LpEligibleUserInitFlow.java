/*
 * The constants carry no fields, so code can tell flows apart only by their name.
 */
package com.fenrorio.lazypay.data;

/**
 * The flow the welcome screen offers. Names other than INELIGIBLE match the eligibility response's
 * sign-up modes.
 */
public enum LpEligibleUserInitFlow {
    INELIGIBLE, AUTO_DEBIT, ON_BOARDED, CREDIT_CARD
}
