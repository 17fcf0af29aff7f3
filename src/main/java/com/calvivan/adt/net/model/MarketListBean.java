/*
 * Describes one market as a pair of currencies, each with its own decimals value and issuer;
 * fields for one side carry the base prefix. It implements Serializable, with a fixed
 * serialVersionUID.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 交易市场列表的实体类
 */

public class MarketListBean implements Serializable {

    private String baseCurrency;
    /**
     * Decimals are stored as Strings, so callers must parse them before using them as counts of
     * digits.
     */
    private String baseDecimals;
    private String baseIssuer;
    private String currency;
    private String decimals;
    private String issuer;

    /**
     * A fixed value keeps already-serialized instances readable after compatible field changes.
     * Changing it makes those instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3721359017271777186L;

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getBaseDecimals() {
        return baseDecimals;
    }

    public void setBaseDecimals(String baseDecimals) {
        this.baseDecimals = baseDecimals;
    }

    public String getBaseIssuer() {
        return baseIssuer;
    }

    public void setBaseIssuer(String baseIssuer) {
        this.baseIssuer = baseIssuer;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }
}
