/*
 * Read-only record of one currency. amount stays a String, so any arithmetic with the rate needs
 * parsing by the caller, and trusted is false when not filled.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A fiat-backed currency: amount is its rate against secCurrency.
 */
public class CurrencyBean implements Serializable {

    private String currency;
    private String secCurrency;
    private String amount;
    private boolean trusted;

    public String getCurrency() {
        return currency;
    }

    public String getSecCurrency() {
        return secCurrency;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
