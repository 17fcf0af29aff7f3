/*
 * Holds two lists: currencies as OtcCurrency objects and legal currencies as plain strings. Both
 * are null until set, and the getters return the stored lists themselves, so changes made through
 * them reach this object.
 */
package com.calvivan.adt.net.model;

import java.util.List;

public class OtcCurrentBean {
    private List<OtcCurrency> currencyList;
    private List<String> legalCurrencyList;

    public List<OtcCurrency> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<OtcCurrency> currencyList) {
        this.currencyList = currencyList;
    }

    public List<String> getLegalCurrencyList() {
        return legalCurrencyList;
    }

    public void setLegalCurrencyList(List<String> legalCurrencyList) {
        this.legalCurrencyList = legalCurrencyList;
    }
}
