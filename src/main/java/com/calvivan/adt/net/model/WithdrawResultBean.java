/*
 * A serializable holder for one withdrawal result: the amounts and fee, the order number and
 * status, the timestamps and the receiving bank's details. Each field is private and is reached
 * only through its own getter and setter pair. Values are stored exactly as given, with no
 * parsing, checking or defaults, so any field left unset reads back as null. FiatService declares
 * this type as the payload of both withdrawDetail and withdrawSubmit, so both calls fill the same
 * shape.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 提币结果
 */
public class WithdrawResultBean implements Serializable {

    /**
     * The output covers only part of the state: it leaves out withdrawId, cardNo, bankName,
     * bankArea, bankAreaEn, description, rejectMessage, currency, secCurrency and both Long
     * timestamps, so a logged instance does not show them.
     */
    @Override
    public String toString() {
        // String concatenation prints unset fields as the text null. Most strings are wrapped in
        // single quotes, but createdTime and updateTime are not, although they are also strings.
        return "WithdrawResultBean{" +
                "amount='" + amount + '\'' +
                ", realAmount='" + realAmount + '\'' +
                ", fee='" + fee + '\'' +
                ", txnNo='" + txnNo + '\'' +
                ", status='" + status + '\'' +
                ", createdTime=" + createdTime +
                ", updateTime=" + updateTime +
                ", bankCn='" + bankCn + '\'' +
                ", bankEn='" + bankEn + '\'' +
                ", bankFn='" + bankFn + '\'' +
                ", bankSim='" + bankSim + '\'' +
                ", instituionNo='" + instituionNo + '\'' +
                ", transitNo='" + transitNo + '\'' +
                ", account='" + account + '\'' +
                ", swiftcode='" + swiftcode + '\'' +
                '}';
    }

    /**
     * withdrawId : 1
     * cardNo : 123456
     * amount : 1.00
     * realAmount : 0.99
     * fee : 0.01
     * txnNo : 352186484
     * status : CREATED
     * createdTime : 2018-11-12T11:28:04.000+0000
     * updateTime : 2018-11-12T11:28:04.000+0000
     * bankCn : 渣打中国
     * bankEn : SCBLCNBJ
     * bankFn : 渣打银行（中国）有限公司北京分行
     * bankSim : 渣打中国
     * instituionNo : 111
     * transitNo : 222
     * account : 123456
     * swiftcode : 444
     *
     */

    private String status;//状态
    /**
     * Money values stay as text, so callers must parse them before doing arithmetic. In the sample
     * above, realAmount 0.99 equals amount 1.00 minus fee 0.01, but nothing in this class computes
     * or enforces that relation.
     */
    private String amount;//金额
    private String realAmount;//实际到账
    private String fee;//手续费
    private String txnNo;//订单号
    /**
     * Kept as the raw text received, for example 2018-11-12T11:28:04.000+0000 in the sample.
     * Nothing here parses it or keeps it in step with createdTimeX.
     */
    private String createdTime;
    private String bankCn;
    private String bankName;
    private String bankArea;
    private String bankAreaEn;
    private String bankEn;//开户行英文简称
    private String bankFn;
    private String bankSim;
    private String withdrawId;
    private String instituionNo;
    private String transitNo;
    private String account;
    private String swiftcode;
    private String updateTime;
    private String cardNo;
    private String description;
    private String rejectMessage;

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

    public String getWithdrawId() {
        return withdrawId;
    }

    public void setWithdrawId(String withdrawId) {
        this.withdrawId = withdrawId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public void setTxnNo(String txnNo) {
        this.txnNo = txnNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getInstituionNo() {
        return instituionNo;
    }

    public void setInstituionNo(String instituionNo) {
        this.instituionNo = instituionNo;
    }

    public String getTransitNo() {
        return transitNo;
    }

    public void setTransitNo(String transitNo) {
        this.transitNo = transitNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSwiftcode() {
        return swiftcode;
    }

    public void setSwiftcode(String swiftcode) {
        this.swiftcode = swiftcode;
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

    /**
     * Returns a boxed Long that stays null until setCreatedTimeX is called. Assigning it to a
     * primitive long then throws NullPointerException, so check for null first.
     */
    public Long getCreatedTimeX() {
        return createdTimeX;
    }

    public void setCreatedTimeX(Long createdTimeX) {
        this.createdTimeX = createdTimeX;
    }

    /**
     * These boxed numeric timestamps exist alongside the createdTime and updateTime strings. No
     * code here converts between the two forms, so each must be set on its own.
     */
    private Long createdTimeX;
    private Long updateTimeX;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSecCurrency() {
        return secCurrency;
    }

    public void setSecCurrency(String secCurrency) {
        this.secCurrency = secCurrency;
    }

    private String currency;
    private String secCurrency;

    /**
     * Like getCreatedTimeX, this returns null when unset, and unboxing it fails.
     */
    public Long getUpdateTimeX() {
        return updateTimeX;
    }

    public void setUpdateTimeX(Long updateTimeX) {
        this.updateTimeX = updateTimeX;
    }
}
