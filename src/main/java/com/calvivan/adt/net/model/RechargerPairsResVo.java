/*
 * Read-only deposit rate entry: a currency, its amount as text and whether the user trusts that
 * currency.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Deposit rate of a currency.
 */
public class RechargerPairsResVo implements Serializable {

    private String currency;
    private String amount;
    private boolean trusted;

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
