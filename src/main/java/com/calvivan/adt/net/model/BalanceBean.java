/*
 * Carries one balance line. Currency, value and counterparty have setters, and value is held as
 * text rather than as a number.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Balance of one currency; counterparty is its issuer.
 */
public class BalanceBean implements Serializable {

    private String currency;
    private String value;
    private String counterparty;
    /**
     * Has only a getter, so it keeps the value it was filled with, false by default.
     */
    private boolean canQR;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCounterparty() {
        return counterparty;
    }

    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public boolean isCanQR() {
        return canQR;
    }
}
