/*
 * Copies the user's details once, at construction, so later changes to the CitrusUser are not
 * seen. Contact data is always built, even from a null email or mobile, while the address may be
 * null.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.CitrusUser;

/**
 * The shopper, as LazyPay requests carry it: contact details and address taken from the
 * {@link CitrusUser} the merchant set on the config.
 */
public class LpUser {

    private final String firstName;
    private final String lastName;
    private final LpUserContactData userContactData;
    private final LpUserAddress userAddress;

    /**
     * A null citrusUser throws NullPointerException at the first getter call.
     */
    public LpUser(CitrusUser citrusUser) {
        firstName = citrusUser.getFirstName();
        lastName = citrusUser.getLastName();
        userContactData = new LpUserContactData(citrusUser.getEmailId(), citrusUser.getMobileNo());
        // A user without an address keeps a null one, which validate reports.
        userAddress = citrusUser.getAddress() == null ? null : new LpUserAddress(citrusUser.getAddress());
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public LpUserContactData getUserContactData() {
        return userContactData;
    }

    public LpUserAddress getUserAddress() {
        return userAddress;
    }
}
