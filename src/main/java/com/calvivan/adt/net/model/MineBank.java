/*
 * Holds one bank account record as plain String fields: the account with its routing, institution,
 * branch and SWIFT codes, the beneficiary's address, the bank's own postal address, and status
 * text. Every setter stores its argument as given and every getter returns the stored field, with
 * no checks, defaults or conversions, so a field never set reads back as null. The class is
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape. Adding, removing or retyping a field changes that value and stops older serialized copies
 * from being read back.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public class MineBank implements Serializable {
    /**
     * beneficiaryCity, beneficiaryStreet and beneficiaryAddress describe the account holder and
     * are kept apart from the bank address in street1 to postalCode; nothing here builds one group
     * from the other.
     */
    private String beneficiaryCity;//受益人城市
    private String beneficiaryStreet;//受益人街道
    /**
     * Account-style numbers are Strings, not numeric types, so leading zeros and separators
     * survive; a value such as 0012 reads back as 0012 rather than 12.
     */
    private String routingNo; //routingNo
    private String id; //编号
    private String bankName;//银行名称
    private String account;//账户
    private String instituionNo;//机构号
    private String transitNo;//分支号
    private String swiftcode;//SWIFT代码
    /**
     * bankArea and bankAreaEn are independent fields, and setting one never fills the other.
     */
    private String bankArea;//银行地区
    private String bankAreaEn;//银行地区英文
    private String beneficiaryAddress;//受益人地址
    /**
     * areaId is a free String with no link in this class to bankArea or bankAreaEn.
     */
    private String areaId;
    /**
     * status and reviewed are free text, and no allowed values are checked here.
     */
    private String status;//状态
    private String reviewed;//审核
    private String street1;//银行地址 街道1
    private String street2;//银行地址 街道2
    private String city;//银行地址 城市
    private String country;//银行地址 国家
    private String region;//银行地址 地区
    private String postalCode;//银行地址 邮编

    public String getReviewed() {
        return reviewed;
    }

    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }

    public String getBeneficiaryCity() {
        return beneficiaryCity;
    }

    public void setBeneficiaryCity(String beneficiaryCity) {
        this.beneficiaryCity = beneficiaryCity;
    }

    public String getBeneficiaryStreet() {
        return beneficiaryStreet;
    }

    public void setBeneficiaryStreet(String beneficiaryStreet) {
        this.beneficiaryStreet = beneficiaryStreet;
    }

    public String getRoutingNo() {
        return routingNo;
    }

    public void setRoutingNo(String routingNo) {
        this.routingNo = routingNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBankArea() {
        return bankArea;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public String getBankAreaEn() {
        return bankAreaEn;
    }

    public void setBankAreaEn(String bankAreaEn) {
        this.bankAreaEn = bankAreaEn;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstituionNo() {
        return instituionNo;
    }

    public void setInstituionNo(String instituionNo) {
        this.instituionNo = instituionNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSwiftcode() {
        return swiftcode;
    }

    public void setSwiftcode(String swiftcode) {
        this.swiftcode = swiftcode;
    }

    public String getTransitNo() {
        return transitNo;
    }

    public void setTransitNo(String transitNo) {
        this.transitNo = transitNo;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBeneficiaryAddress() {
        return beneficiaryAddress;
    }

    public void setBeneficiaryAddress(String beneficiaryAddress) {
        this.beneficiaryAddress = beneficiaryAddress;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
