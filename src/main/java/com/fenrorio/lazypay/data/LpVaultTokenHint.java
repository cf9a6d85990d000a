/*
 * A key and value pair set through setters and written by Gson; any part left unset stays null.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for the "hint" stored with a vault token
 */
public class LpVaultTokenHint {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
