/*
 * Serializable snapshot of the logged-in user: identity, session token, wallet fields, contact
 * details, KYC state and names. Screens read it back through SaveObjectTools and use fields such
 * as account and realName. Only some fields have setters, so the others, such as id, apptoken and
 * kycLevel, change only when a whole new bean replaces this one. Any change made through a setter
 * lasts past this object only once the bean is saved again under "userBean".
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * The logged-in user as login and user/info send it; saved whole under "userBean".
 * apptoken is the session token; secret is the wallet seed encrypted with the wallet password.
 */
public class UserBean implements Serializable {

    private String id;
    private String userName;
    private String account;
    private String userAccountId;
    private String apptoken;
    private String secret;
    /**
     * Has a setter, so code can place a value here; it is stored with the rest of the bean
     * whenever the bean is saved.
     */
    private String walletPassword;
    private String walletStatus;
    private String isOpen;
    private String email;
    private String phone;
    private String areaCode;
    private String auth;
    private String kycLevel;
    private String name;
    private String surName;
    private String realName;
    private String nickName;
    private String noticeType;
    private String idCode;
    /**
     * Both read false when nothing sets them, which is the Java default for a boolean field.
     */
    private boolean userGauth;
    private boolean company;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * CreditGrantRecordActivity sends this value as the "account" parameter of the trust history
     * request.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public String getApptoken() {
        return apptoken;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The secret stays encrypted in this bean; nothing here decrypts it or checks it against
     * walletPassword.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }

    public String getWalletStatus() {
        return walletStatus;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getKycLevel() {
        return kycLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    /**
     * AddBankCardActivity shows this as the card holder name.
     */
    public String getRealName() {
        return realName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public boolean isUserGauth() {
        return userGauth;
    }

    public void setUserGauth(boolean userGauth) {
        this.userGauth = userGauth;
    }

    public boolean isCompany() {
        return company;
    }
}
