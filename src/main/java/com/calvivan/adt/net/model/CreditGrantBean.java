/*
 * Describes one currency offered for trust. Currency, counterparty, value and status can be
 * changed after loading, while limit, pic and trusted have getters only and keep their filled
 * values. All amounts are Strings.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A currency that can be trusted; counterparty is its issuer, trusted tells whether the user
 * holds a trust line for it.
 */
public class CreditGrantBean implements Serializable {

    private String currency;
    private String counterparty;
    /**
     * Kept as text like the other amounts; nothing here compares it with value.
     */
    private String limit;
    private String pic;
    private String value;
    private String status;
    /**
     * A primitive, so a missing value reads as false rather than null.
     */
    private boolean trusted;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCounterparty() {
        return counterparty;
    }

    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public String getLimit() {
        return limit;
    }

    public String getPic() {
        return pic;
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

    public boolean isTrusted() {
        return trusted;
    }
}
