/*
 * Carries one order: a type, a sequence, two currency and amount pairs, a proportion and a
 * buy/sell flag. Amounts stay Strings while proportion is a double, so only proportion can be used
 * in arithmetic without parsing.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public final class OrderBean implements Serializable {
    private String type;
    private String sequence;
    /**
     * getsCurrency/getsValue and paysCurrency/paysValue are two separate currency-amount pairs;
     * nothing here links them to proportion, so changing a value leaves proportion as it was set.
     */
    private String getsCurrency;
    private String getsValue;
    private String paysCurrency;
    private String paysValue;
    private double proportion;
    /*区分订单的买卖
    0:买入(buy) 1:卖出(sell)*/
    private int status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getGetsCurrency() {
        return getsCurrency;
    }

    public void setGetsCurrency(String getsCurrency) {
        this.getsCurrency = getsCurrency;
    }

    public String getGetsValue() {
        return getsValue;
    }

    public void setGetsValue(String getsValue) {
        this.getsValue = getsValue;
    }

    public String getPaysCurrency() {
        return paysCurrency;
    }

    public void setPaysCurrency(String paysCurrency) {
        this.paysCurrency = paysCurrency;
    }

    public String getPaysValue() {
        return paysValue;
    }

    public void setPaysValue(String paysValue) {
        this.paysValue = paysValue;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    /**
     * An order whose status was never set reads 0, the int default, which the field's comment maps
     * to buy.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The text covers every field except status, so a buy and a sell with equal fields print
        // alike.
        return "OrderBean{" +
                "type='" + type + '\'' +
                ", sequence='" + sequence + '\'' +
                ", getsCurrency='" + getsCurrency + '\'' +
                ", getsValue='" + getsValue + '\'' +
                ", paysCurrency='" + paysCurrency + '\'' +
                ", paysValue='" + paysValue + '\'' +
                ", proportion=" + proportion +
                '}';
    }
}
