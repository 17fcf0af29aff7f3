/*
 * Read-only summary of one OTC order as shown in a list: id, type, status, currency with its
 * issuer, fiat currency, amount, total price, pay reference, counterpart name, creation time and
 * auth flag.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * An OTC order in the order list.
 */
public class OtcOrderBean implements Serializable {

    private String orderId;
    private String type;
    private String status;
    private String currency;
    private String issuer;
    private String legalCurrency;
    private String num;
    private String totalPrice;
    private String payNo;
    private String otcName;
    /**
     * Named createdTimes, unlike createdTime in OrderDetailBean, so code that moves data between
     * the two must map the names by hand.
     */
    private String createdTimes;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean authType;

    public String getOrderId() {
        return orderId;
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

    public String getIssuer() {
        return issuer;
    }

    public String getLegalCurrency() {
        return legalCurrency;
    }

    public String getNum() {
        return num;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getOtcName() {
        return otcName;
    }

    public String getCreatedTimes() {
        return createdTimes;
    }

    public boolean isAuthType() {
        return authType;
    }
}
