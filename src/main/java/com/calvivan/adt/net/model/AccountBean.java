package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Wallet account of a user: its address and the encrypted seed.
 */
public class AccountBean implements Serializable {

    private String account;
    /**
     * Because the class is Serializable, the seed goes along whenever the bean is serialized or
     * put into an Intent.
     */
    private String secret;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
