/*
 * Gson writes the single field as sdkVersion; there is no getter, so it is read only through
 * serialization.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the "customParams" object added to every request
 */
public class LpRequestCustomParam {

    @SerializedName("sdkVersion")
    private final String sdkVersion;

    public LpRequestCustomParam(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
