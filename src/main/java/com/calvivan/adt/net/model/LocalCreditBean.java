/*
 * Records a trust amount for a currency and user, along with a timestamp string. An instance is
 * built either with the four-argument constructor or with the no-arg one followed by setters.
 */
package com.calvivan.adt.net.model;

/**
 * 存储信任线bean类
 */

public class LocalCreditBean {


    /**
     * currency	String	币种代码
     * userId	String	用户id
     * timeTempStr	String	信任线与用户绑定时的时间戳
     * trusted	int 信任额度
     */

    private String currency;
    private String userId;
    private String timeTempStr;
    /**
     * An int, so it holds whole values only and is 0 after the no-arg constructor.
     */
    private int trusted;

    /**
     * Arguments are stored as given, in currency, userId, timeTempStr, trusted order. No value is
     * checked.
     */
    public LocalCreditBean(String currency, String userId, String timeTempStr, int trusted) {
        this.currency = currency;
        this.userId = userId;
        this.timeTempStr = timeTempStr;
        this.trusted = trusted;
    }
    /**
     * Strings start null and trusted starts at 0.
     */
    public LocalCreditBean(){};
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

    public int getTrusted() {
        return trusted;
    }

    public void setTrusted(int trusted) {
        this.trusted = trusted;
    }
}
