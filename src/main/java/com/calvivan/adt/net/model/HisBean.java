/*
 * Read-only record of one deposit or withdrawal, with both id fields, a status, two currencies and
 * its amounts. Amount, value, realAmount and fee are all Strings, so this class does not check how
 * they relate; callers that compute with them must parse them and handle null.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A fiat deposit or withdrawal in the history list.
 */
public class HisBean implements Serializable {

    private String rechargerId;
    /**
     * Sits next to rechargerId; nothing here enforces which of the two is set for a given record.
     */
    private String withdrawId;
    private String status;
    private String currency;
    private String secCurrency;
    private String amount;
    private String value;
    private String realAmount;
    private String fee;
    private String txnNo;
    private String note;
    private String createdTime;

    public String getRechargerId() {
        return rechargerId;
    }

    public String getWithdrawId() {
        return withdrawId;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSecCurrency() {
        return secCurrency;
    }

    public String getAmount() {
        return amount;
    }

    public String getValue() {
        return value;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getFee() {
        return fee;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public String getNote() {
        return note;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
