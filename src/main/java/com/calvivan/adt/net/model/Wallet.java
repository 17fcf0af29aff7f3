package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A wallet made by the signing page: its address and seed.
 */
public class Wallet implements Serializable {

    /**
     * Matches the signing page's result, an object whose "wallet" member holds the address and the
     * secret.
     */
    private WalletBean wallet;

    public WalletBean getWallet() {
        return wallet;
    }

    /**
     * Address and seed.
     */
    public static class WalletBean implements Serializable {

        private String address;
        /**
         * The seed; whoever holds it controls the wallet.
         */
        private String secret;

        public String getAddress() {
            return address;
        }

        public String getSecret() {
            return secret;
        }
    }
}
