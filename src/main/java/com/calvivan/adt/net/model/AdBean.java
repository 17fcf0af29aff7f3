/*
 * Holds one ad as read-only values. Price, amounts and limits are kept as Strings, so no parsing
 * or rounding happens here and callers must parse them. There are no setters, and any field
 * missing from the filled data stays null.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * One of the user's own OTC ads.
 */
public class AdBean implements Serializable {

    private String id;
    private String type;
    private String status;
    private String currency;
    private String legalCurrency;
    private String price;
    private String num;
    private String leftNum;
    private String limitMin;
    private String limitMax;
    /**
     * A single String, not a list; any splitting into several ways is left to the caller.
     */
    private String payWays;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLegalCurrency() {
        return legalCurrency;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public String getLimitMin() {
        return limitMin;
    }

    public String getLimitMax() {
        return limitMax;
    }

    public String getPayWays() {
        return payWays;
    }
}
