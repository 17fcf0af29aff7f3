package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * The wallet address screen's input: the account (wallet address) and the user name.
 * The setters return the bean so that calls can be chained.
 */
public class WalletAddressBean implements Serializable {

    private String account;
    private String userName;

    public String getAccount() {
        return account;
    }

    public WalletAddressBean setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public WalletAddressBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
