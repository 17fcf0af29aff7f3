/*
 * Describes one trade as two currency sides, each with a currency, counterparty and amount string,
 * plus a ratio string. Values stay text; nothing here parses them or checks that ratio matches the
 * two amounts.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public final class TradeBean implements Serializable {

    /**
     * Side 1 and side 2 are filled independently, and no setter touches the other side.
     */
    private String currency1;
    private String counterParty1;//paysCounterparty
    private String number1;//paysValue
    private String currency2;
    private String counterParty2;//getsCounterparty
    private String number2;//getsValue
    /**
     * ratio is stored as given, and changing number1 or number2 does not update it.
     */
    private String ratio;//单价

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getCurrency1() {
        return currency1;
    }

    public void setCurrency1(String currency1) {
        this.currency1 = currency1;
    }

    public String getCounterParty1() {
        return counterParty1;
    }

    public void setCounterParty1(String counterParty1) {
        this.counterParty1 = counterParty1;
    }

    public String getNumber1() {
        return number1;
    }

    public void setNumber1(String number1) {
        this.number1 = number1;
    }

    public String getCurrency2() {
        return currency2;
    }

    public void setCurrency2(String currency2) {
        this.currency2 = currency2;
    }

    public String getCounterParty2() {
        return counterParty2;
    }

    public void setCounterParty2(String counterParty2) {
        this.counterParty2 = counterParty2;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }


    @Override
    public String toString() {
        // Prints both sides but not ratio, so two trades that differ only in unit price print
        // alike.
        return "TradeBean{" +
                "currency1='" + currency1 + '\'' +
                ", counterParty1='" + counterParty1 + '\'' +
                ", number1='" + number1 + '\'' +
                ", currency2='" + currency2 + '\'' +
                ", counterParty2='" + counterParty2 + '\'' +
                ", number2='" + number2 + '\'' +
                '}';
    }
}
