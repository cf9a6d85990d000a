/*
 * Copies the six address parts into the JSON keys that Gson writes. Values are taken as given, so
 * blank or null parts pass through unchanged.
 */
package com.fenrorio.lazypay.data;

import com.citrus.sdk.CitrusUser;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for the "address" of LazyPay requests
 */
public class LpUserAddress {

    @SerializedName("street1")
    private String street1;

    @SerializedName("street2")
    private String street2;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    @SerializedName("zip")
    private String zip;

    /**
     * The address must not be null, because its getters are called directly; LpUser checks for
     * null before calling.
     */
    public LpUserAddress(CitrusUser.Address address) {
        street1 = address.getStreet1();
        street2 = address.getStreet2();
        city = address.getCity();
        state = address.getState();
        country = address.getCountry();
        zip = address.getZip();
    }
}
