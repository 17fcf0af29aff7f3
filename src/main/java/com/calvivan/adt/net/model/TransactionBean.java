/*
 * Read-only record of one trust line change, keeping its currency code, date, issuer and value as
 * strings, with no parsing or formatting done here.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A trust line change.
 */
public class TransactionBean implements Serializable {

    private String code;
    private String date;
    private String issuer;
    private String value;

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getValue() {
        return value;
    }
}
