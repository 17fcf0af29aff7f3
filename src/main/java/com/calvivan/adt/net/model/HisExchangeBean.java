/*
 * Describes one historical exchange record: what the taker paid and got (value, currency and
 * issuer for each), a proportion, fee and type fields, and transaction details such as hash,
 * ledger and state. Several getters return a default in place of null so callers can read them
 * without checks, while toString prints the raw fields. The class refers to itself through
 * realEatAmount, realCreateAmount and realEatDetails, so one record can carry a tree of further
 * records.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class HisExchangeBean implements Serializable {

    /**
     * Dates, ledger and amount fields are all strings stored exactly as set, and nothing here
     * parses or validates them.
     */
    private String date;
    private String type;
    private String takerPaysValue;
    private String takerPaysCurrency;
    private String takerPaysIssuer;
    private String takerGetsValue;
    private String takerGetsCurrency;
    private String takerGetsIssuer;
    /**
     * proportion is a primitive double, so it reads 0.0 rather than null when never set.
     */
    private double proportion;
    private String fee;
    private String offertype;
    private String accountType;
    /**
     * These nested records reuse the whole class even where only a few fields are filled. Each is
     * null until set, and its getter applies no default.
     */
    private HisExchangeBean realEatAmount;
    private HisExchangeBean realCreateAmount;
    private String hash;
    private String account;
    private String state;
    private String ledger;
    /**
     * The list is stored and returned by reference, so edits made through the getter reach this
     * bean.
     */
    private ArrayList<HisExchangeBean> realEatDetails;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLedger() {
        return ledger;
    }

    public void setLedger(String ledger) {
        this.ledger = ledger;
    }

    public ArrayList<HisExchangeBean> getRealEatDetails() {
        return realEatDetails;
    }

    public void setRealEatDetails(ArrayList<HisExchangeBean> realEatDetails) {
        this.realEatDetails = realEatDetails;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        // Only null maps to "unknow". An empty string passes through as it is.
        if (type == null) {
            return "unknow";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTakerPaysValue() {
        // A missing amount reads as "0" so it can be parsed or shown as zero. Empty strings are
        // not replaced, and getTakerGetsValue behaves the same way.
        if (takerPaysValue == null) {
            return "0";
        }
        return takerPaysValue;
    }

    public void setTakerPaysValue(String takerPaysValue) {
        this.takerPaysValue = takerPaysValue;
    }

    public String getTakerPaysCurrency() {
        // This getter and the other three currency and issuer getters turn null into an empty
        // string rather than returning null.
        if (takerPaysCurrency == null) {
            return "";
        }
        return takerPaysCurrency;
    }

    public void setTakerPaysCurrency(String takerPaysCurrency) {
        this.takerPaysCurrency = takerPaysCurrency;
    }

    public String getTakerPaysIssuer() {
        if (takerPaysIssuer == null) {
            return "";
        }
        return takerPaysIssuer;
    }

    public void setTakerPaysIssuer(String takerPaysIssuer) {
        this.takerPaysIssuer = takerPaysIssuer;
    }

    public String getTakerGetsValue() {
        if (takerGetsValue == null) {
            return "0";
        }
        return takerGetsValue;
    }

    public void setTakerGetsValue(String takerGetsValue) {
        this.takerGetsValue = takerGetsValue;
    }

    public String getTakerGetsCurrency() {
        if (takerGetsCurrency == null) {
            return "";
        }
        return takerGetsCurrency;
    }

    public void setTakerGetsCurrency(String takerGetsCurrency) {
        this.takerGetsCurrency = takerGetsCurrency;
    }

    public String getTakerGetsIssuer() {
        if (takerGetsIssuer == null) {
            return "";
        }
        return takerGetsIssuer;
    }

    public void setTakerGetsIssuer(String takerGetsIssuer) {
        this.takerGetsIssuer = takerGetsIssuer;
    }

    /**
     * Returns the stored value as it is, which is 0.0 when never set.
     */
    public double getProportion() {
        Double d = new Double(proportion);
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    /**
     * Unlike the taker fields, fee, offertype and accountType have no default and can come back
     * null.
     */
    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOffertype() {
        return offertype;
    }

    public void setOffertype(String offertype) {
        this.offertype = offertype;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public HisExchangeBean getRealEatAmount() {
        return realEatAmount;
    }

    public void setRealEatAmount(HisExchangeBean realEatAmount) {
        this.realEatAmount = realEatAmount;
    }

    public HisExchangeBean getRealCreateAmount() {
        return realCreateAmount;
    }

    public void setRealCreateAmount(HisExchangeBean realCreateAmount) {
        this.realCreateAmount = realCreateAmount;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null type shows here as null while getType returns "unknow".
        // Nested records and the details list print through their own toString, which walks the
        // whole tree.
        return "HisExchangeBean{" +
                "date='" + date + '\'' +
                ", type='" + type + '\'' +
                ", takerPaysValue='" + takerPaysValue + '\'' +
                ", takerPaysCurrency='" + takerPaysCurrency + '\'' +
                ", takerPaysIssuer='" + takerPaysIssuer + '\'' +
                ", takerGetsValue='" + takerGetsValue + '\'' +
                ", takerGetsCurrency='" + takerGetsCurrency + '\'' +
                ", takerGetsIssuer='" + takerGetsIssuer + '\'' +
                ", proportion=" + proportion +
                ", fee='" + fee + '\'' +
                ", offertype='" + offertype + '\'' +
                ", accountType='" + accountType + '\'' +
                ", realEatAmount=" + realEatAmount +
                ", realCreateAmount=" + realCreateAmount +
                ", hash='" + hash + '\'' +
                ", account='" + account + '\'' +
                ", state='" + state + '\'' +
                ", ledger='" + ledger + '\'' +
                ", realEatDetails=" + realEatDetails +
                ", result='" + result + '\'' +
                '}';
    }
}
