/*
 * Read-only details of one OTC pay way, covering every kind in one shape: holder name, account
 * numbers of each kind, bank card data, extra bank details and two picture fields. Which fields
 * hold values depends on the data given; unset ones come back null, so callers check each before
 * use.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Details of one OTC pay way. picUrl is the stored path sent back on edit, picurl the URL to show.
 */
public class PaywayInfoBean implements Serializable {

    private String name;
    private String aliNo;
    private String wechartNo;
    private String interacAccount;
    /**
     * account sits apart from cardNo; both are strings and nothing here copies one into the other.
     */
    private String account;
    private String cardNo;
    private String cardName;
    private String cardBank;
    private String cardAddress;
    private String bankName;
    private String areaType;
    private String beneficiaryAddress;
    private String instituionNo;
    private String transitNo;
    private String swiftcode;
    /**
     * picUrl and picurl differ only in letter case and are two distinct fields with getters
     * getPicUrl and getPicurl, so picking the wrong one compiles and returns the other value.
     */
    private String picUrl;
    private String picurl;

    public String getName() {
        return name;
    }

    public String getAliNo() {
        return aliNo;
    }

    public String getWechartNo() {
        return wechartNo;
    }

    public String getInteracAccount() {
        return interacAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardBank() {
        return cardBank;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getBeneficiaryAddress() {
        return beneficiaryAddress;
    }

    public String getInstituionNo() {
        return instituionNo;
    }

    public String getTransitNo() {
        return transitNo;
    }

    public String getSwiftcode() {
        return swiftcode;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicurl() {
        return picurl;
    }
}
