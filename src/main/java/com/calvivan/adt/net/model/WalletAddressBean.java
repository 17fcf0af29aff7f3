package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * The wallet address screen's input: the account (wallet address) and the user's names.
 * The setters return the bean so that calls can be chained.
 */
public class WalletAddressBean implements Serializable {

    private String account;
    private String userName;
    private String nickName;
    private String realName;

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

    /**
     * nickName and realName have setters but no getters, so they are read only through
     * serialization.
     */
    public WalletAddressBean setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public WalletAddressBean setRealName(String realName) {
        this.realName = realName;
        return this;
    }
}
