/*
 * Holds the same four values as LocalCreditBean: currency, user id, timestamp string and trusted.
 * Here every one is a String, so no value is parsed or checked.
 */
package com.calvivan.adt.net.model;

/**
 * 本地存储绑定账号的币种
 */

public class LocalCurrentBean {

    private String currency;
    private String userId;
    private String timeTempStr;
    /**
     * A String here, unlike the int in LocalCreditBean. Moving a value between the two classes
     * needs explicit parsing or formatting.
     */
    private String trusted;
    public LocalCurrentBean(String currency, String userId, String timeTempStr, String trusted) {
        this.currency = currency;
        this.userId = userId;
        this.timeTempStr = timeTempStr;
        this.trusted = trusted;
    }
    /**
     * Every field, trusted included, starts null.
     */
    public LocalCurrentBean(){};
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimeTempStr() {
        return timeTempStr;
    }

    public void setTimeTempStr(String timeTempStr) {
        this.timeTempStr = timeTempStr;
    }

    public String getTrusted() {
        return trusted;
    }

    public void setTrusted(String trusted) {
        this.trusted = trusted;
    }
}
