/*
 * Holds one record of text values: identifiers, currency and amount figures, a status, bank and
 * account details and two timestamps, each with a plain getter and setter. Every field is a
 * String, including amounts, fee and times, so nothing is parsed or checked here and any
 * conversion, for example with Utils.getPrice, is up to the code reading the object. It implements
 * Serializable without a declared serialVersionUID, so Java derives one from the class shape;
 * adding or removing a field changes it and makes older serialized copies unreadable.
 */
package com.calvivan.adt.net.common;

import java.io.Serializable;

public class ChargeResultBean implements Serializable {

    /**
     * rejectMessage and description are not printed by toString, so they are absent from this
     * object's text form.
     */
    private String rejectMessage;
    private String description;
    private String rechargeId;
    private String currency;
    /**
     * amount, value, fee and realAmount are independent strings; no relation among them, such as a
     * real amount equal to amount minus fee, is computed or enforced here.
     */
    private String amount;
    private String value;
    private String status;
    private String txnNo;
    private String note;
    /**
     * The bankCn, bankEn, bankFn and bankSim values are set one by one; setting one never fills in
     * the others, so each must be supplied separately.
     */
    private String bankCn;
    private String bankEn;
    private String bankFn;
    private String bankSim;
    private String transitNo;
    private String swiftcode;
    private String instituionNo;
    private String account;

    /**
     * Times are kept as text in whatever format the setter received; toString prints them without
     * the quotes it puts around the other values.
     */
    private String createdTime;
    private String updateTime;
    private String fee;
    private String secCurrency;
    private String name;
    private String bankArea;
    private String bankAddress;
    private String rountingNo;
    private String creditTo;
    private String address;
    private String bankName;
    private String realAmount;

    public String getRejectMessage() {
        return rejectMessage;
    }

    public void setRejectMessage(String rejectMessage) {
        this.rejectMessage = rejectMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getRountingNo() {
        return rountingNo;
    }

    public void setRountingNo(String rountingNo) {
        this.rountingNo = rountingNo;
    }

    public String getCreditTo() {
        return creditTo;
    }

    public void setCreditTo(String creditTo) {
        this.creditTo = creditTo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSecCurrency() {
        return secCurrency;
    }

    public void setSecCurrency(String secCurrency) {
        this.secCurrency = secCurrency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankArea() {
        return bankArea;
    }

    public void setBankArea(String bankArea) {
        this.bankArea = bankArea;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stores the text as given, with no numeric check: a value such as "abc" is accepted here and,
     * if later passed to Utils.getPrice, comes back unchanged because that method returns its
     * input when parsing fails.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public void setTxnNo(String txnNo) {
        this.txnNo = txnNo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBankCn() {
        return bankCn;
    }

    public void setBankCn(String bankCn) {
        this.bankCn = bankCn;
    }

    public String getBankEn() {
        return bankEn;
    }

    public void setBankEn(String bankEn) {
        this.bankEn = bankEn;
    }

    public String getBankFn() {
        return bankFn;
    }

    public void setBankFn(String bankFn) {
        this.bankFn = bankFn;
    }

    public String getBankSim() {
        return bankSim;
    }

    public void setBankSim(String bankSim) {
        this.bankSim = bankSim;
    }

    public String getTransitNo() {
        return transitNo;
    }

    public void setTransitNo(String transitNo) {
        this.transitNo = transitNo;
    }

    public String getSwiftcode() {
        return swiftcode;
    }

    public void setSwiftcode(String swiftcode) {
        this.swiftcode = swiftcode;
    }

    public String getInstituionNo() {
        return instituionNo;
    }

    public void setInstituionNo(String instituionNo) {
        this.instituionNo = instituionNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints only rechargeId through updateTime, in declaration order; the other twelve
        // fields, from rejectMessage and description to bankName and realAmount, are left out. A
        // null field prints as null, for example currency='null'.
        return "ChargeResultBean{" +
                "rechargeId='" + rechargeId + '\'' +
                ", currency='" + currency + '\'' +
                ", amount='" + amount + '\'' +
                ", value='" + value + '\'' +
                ", status='" + status + '\'' +
                ", txnNo='" + txnNo + '\'' +
                ", note='" + note + '\'' +
                ", bankCn='" + bankCn + '\'' +
                ", bankEn='" + bankEn + '\'' +
                ", bankFn='" + bankFn + '\'' +
                ", bankSim='" + bankSim + '\'' +
                ", transitNo='" + transitNo + '\'' +
                ", swiftcode='" + swiftcode + '\'' +
                ", instituionNo='" + instituionNo + '\'' +
                ", account='" + account + '\'' +
                ", createdTime=" + createdTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
