/*
 * Holds a merchant's profile: user id and nickname, payment account values with their ids, card
 * and bank details, order counts and a percent, area, ID-card images and their URLs, and a pay-way
 * flag. Every field is a String, including the counts and the percent, so no numeric check happens
 * here. It implements Serializable without declaring serialVersionUID. The JVM therefore computes
 * one from the class shape, and adding, removing or retyping members makes previously serialized
 * instances unreadable.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 商家信息实体类
 */

public class MerchantBean implements Serializable {

    private String userId;
    private String nickName;
    private String wepay;
    private String aliPay;
    private String card;
    private String cardNo;
    private String auth;
    private String allOrders;
    private String monthOrders;
    private String percent;
    private String area;
    private String idcardFront;
    private String idcardBack;
    private String areaName;
    private String bankName;
    private String cardId;
    private String interacId;
    private String aliPayId;
    private String wePayId;
    private String interacAccount;
    private String merRealName;
    private String idcardFrontUrl;
    private String idcardBackUrl;
    /**
     * A String rather than a boolean, so interpreting its value is left to the caller. It is null
     * until set.
     */
    private String isSetPayway;
    public String getIsSetPayway() {
        return isSetPayway;
    }

    public void setIsSetPayway(String isSetPayway) {
        this.isSetPayway = isSetPayway;
    }

    /**
     * idcardFrontUrl is a separate field from idcardFront. Setting one never changes the other.
     */
    public String getIdcardFrontUrl() {
        return idcardFrontUrl;
    }

    public void setIdcardFrontUrl(String idcardFrontUrl) {
        this.idcardFrontUrl = idcardFrontUrl;
    }

    public String getIdcardBackUrl() {
        return idcardBackUrl;
    }

    public void setIdcardBackUrl(String idcardBackUrl) {
        this.idcardBackUrl = idcardBackUrl;
    }

    /**
     * Every field starts null.
     */
    public MerchantBean(){};

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWepay() {
        return wepay;
    }

    public void setWepay(String wepay) {
        this.wepay = wepay;
    }

    /**
     * The accessors are named getAlipay and setAlipay while the field is aliPay. Tools that derive
     * property names from accessors see alipay, and field-based tools see aliPay.
     */
    public String getAlipay() {
        return aliPay;
    }

    public void setAlipay(String alipay) {
        this.aliPay = alipay;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * allOrders, monthOrders and percent are Strings, so they must be parsed before any arithmetic
     * or comparison.
     */
    public String getAllOrders() {
        return allOrders;
    }

    public void setAllOrders(String allOrders) {
        this.allOrders = allOrders;
    }

    public String getMonthOrders() {
        return monthOrders;
    }

    public void setMonthOrders(String monthOrders) {
        this.monthOrders = monthOrders;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(String idcardBack) {
        this.idcardBack = idcardBack;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getMerRealName() {
        return merRealName;
    }

    public void setMerRealName(String merRealName) {
        this.merRealName = merRealName;
    }

    public String getInteracAccount() {
        return interacAccount;
    }

    public void setInteracAccount(String interacAccount) {
        this.interacAccount = interacAccount;
    }

    /**
     * aliPayId is stored apart from aliPay. Neither setter touches the other field.
     */
    public String getAliPayId() {
        return aliPayId;
    }

    public void setAliPayId(String aliPayId) {
        this.aliPayId = aliPayId;
    }

    public String getWePayId() {
        return wePayId;
    }

    public void setWePayId(String wePayId) {
        this.wePayId = wePayId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getInteracId() {
        return interacId;
    }

    public void setInteracId(String interacId) {
        this.interacId = interacId;
    }

}
