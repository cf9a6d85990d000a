/*
 * Maps each deployment environment to the base URLs the SDK calls: the LazyPay API, the token
 * vault and a vault update endpoint. Each constant supplies its own URLs by overriding the
 * abstract getters, so a new constant will not compile until all three are given.
 */
package com.fenrorio.lazypay.common;

public enum LpEnvironment {
    SANDBOX{
        @Override
        public String getLazyPayUrl() {
            return "https://sboxapi.lazypay.in";
        }

        @Override
        public String getVaultTokenUrl() {
            return "https://sboxvault.fenrorio.com";
        }

        @Override
        public String getVaultTokenUpdateUrl() {
            return "";
        }

        @Override
        public String toString() {
            return "SANDBOX";
        }
    },
    STAGING{
        @Override
        public String getLazyPayUrl() {
            return "https://stg.lazypay.in";
        }

        @Override
        public String getVaultTokenUrl() {
            return "https://vault.test.fenrorio.com";
        }

        @Override
        public String getVaultTokenUpdateUrl() {
            return "";
        }

        @Override
        public String toString() {
            return "STAGING";
        }
    },
    /**
     * No toString override here; the enum default returns the constant name, which matches what
     * the other constants return by hand.
     */
    PRODUCTION{
        @Override
        public String getLazyPayUrl() {
            return "https://api.lazypay.in";
        }

        @Override
        public String getVaultTokenUrl() {
            return "https://vault.fenrorio.com";
        }

        @Override
        public String getVaultTokenUpdateUrl() {
            return "";
        }
    },
    /**
     * Every getter returns null here, so callers resolving URLs from NONE get null rather than a
     * string.
     */
    NONE{
        @Override
        public String getLazyPayUrl() {
            return null;
        }

        @Override
        public String getVaultTokenUrl() {
            return null;
        }

        @Override
        public String getVaultTokenUpdateUrl() {
            return null;
        }
    };

    public abstract String getLazyPayUrl();
    public abstract String getVaultTokenUrl();
    public abstract String getVaultTokenUpdateUrl();
}
