/*
 * Collects several payment channels in one Serializable object: the alipayId, aliNo and aname
 * group, the wepayId, weNo and name group, the iname, interacId, interacAccount and cardAddress
 * group, and a bank card with its bank codes and beneficiary address. All values are Strings, and
 * every accessor stores or returns its field unchanged, with no checks. Nothing here requires any
 * group to be filled, so one instance can carry all, some or none of them.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 支付方式  支付宝  微信 银行卡
 *
 */
public class PayWayBean implements Serializable {
    private String alipayId;//支付宝名字
    private String aliNo; //支付宝账号
    private String aname; //支付宝收款人姓名
    private String wepayId;//微信名字
    private String weNo; //微信账号
    /**
     * name belongs to the wepay group, not to the card; the card holder's name is in cardName.
     */
    private String name; //微信收款人姓名
    private String iname; //Interac 账号名称
    private String interacId;//InteracID 或者 email
    private String interacAccount;//Interac 账号
    private String cardAddress;//Interac 账号地址
    /**
     * The card part has several account fields: cardNo, account and cardId are separate, and
     * nothing links them.
     */
    private String cardName;//银行卡卡所有人姓名 account name
    private String cardBank;//银行卡所属银行 bank name
    /**
     * areaType is free text; no set of regions is checked here.
     */
    private String areaType;//银行卡 所属地区
    private String cardId;//id
    /**
     * account, instituionNo, swiftcode, bankName and transitNo share names with MineBank's bank
     * fields but are independent, with no conversion between the two classes here.
     */
    private String account;//账号
    private String instituionNo;//机构号
    private String swiftcode;//SWIFT代码
    private String bankName;//银行名称
    private String transitNo;//分支号

    /**
     * beneficiaryAddress and cardNo are declared below this getter; declaration order has no
     * effect, so they are ordinary private fields like the rest.
     */
    public String getBeneficiaryAddress() {
        return beneficiaryAddress;
    }

    public void setBeneficiaryAddress(String beneficiaryAddress) {
        this.beneficiaryAddress = beneficiaryAddress;
    }

    private String beneficiaryAddress;//受益人地址
    private String cardNo;//银行卡号


    public void setWepayId(String wepayId) {
        this.wepayId = wepayId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeNo(String weNo) {
        this.weNo = weNo;
    }

    public String getWepayId() {
        return wepayId;
    }

    public String getName() {
        return name;
    }

    public String getWeNo() {
        return weNo;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getInteracId() {
        return interacId;
    }

    public void setInteracId(String interacId) {
        this.interacId = interacId;
    }

    public String getInteracAccount() {
        return interacAccount;
    }

    public void setInteracAccount(String interacAccount) {
        this.interacAccount = interacAccount;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    public void setCardAddress(String cardAddress) {
        this.cardAddress = cardAddress;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardBank() {
        return cardBank;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getInstituionNo() {
        return instituionNo;
    }

    public void setInstituionNo(String instituionNo) {
        this.instituionNo = instituionNo;
    }

    public String getSwiftcode() {
        return swiftcode;
    }

    public void setSwiftcode(String swiftcode) {
        this.swiftcode = swiftcode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTransitNo() {
        return transitNo;
    }

    public void setTransitNo(String transitNo) {
        this.transitNo = transitNo;
    }

    /**
     * cardNo is kept as a String so leading zeros and long digit runs survive; a 19-digit value
     * such as 9999999999999999999 is larger than the long maximum 9223372036854775807.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAliNo() {
        return aliNo;
    }

    public void setAliNo(String aliNo) {
        this.aliNo = aliNo;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }
}
