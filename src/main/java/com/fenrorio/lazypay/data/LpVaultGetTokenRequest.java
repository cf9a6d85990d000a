/*
 * Built with setters rather than a constructor, so card and hint stay null until they are set;
 * Gson then writes them under the keys card and hint.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent the vault token request for a card
 */
public class LpVaultGetTokenRequest extends LpRequest {

    @SerializedName("card")
    private LpVaultCard card;

    @SerializedName("hint")
    private LpVaultTokenHint lpVaultTokenHint;

    public void setCard(LpVaultCard card) {
        this.card = card;
    }

    public void setLpVaultTokenHint(LpVaultTokenHint lpVaultTokenHint) {
        this.lpVaultTokenHint = lpVaultTokenHint;
    }

    /**
     * Card details written under the keys pan, expiry and holder. Each field stays null unless
     * set, and nothing here checks its format.
     */
    public static class LpVaultCard {

        @SerializedName("pan")
        private String pan;

        @SerializedName("expiry")
        private String expiry;

        @SerializedName("holder")
        private String holder;

        public void setPan(String pan) {
            this.pan = pan;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public void setHolder(String holder) {
            this.holder = holder;
        }
    }
}
