/*
 * Describes one exchange as a base amount and currency against a counter amount and currency, plus
 * a price. All five are strings, with no check that the price matches the two amounts. Unlike most
 * beans beside it, this class is not Serializable.
 */
package com.calvivan.adt.net.model;

public class ExchangesBean2 {

    /**
     * The field names keep underscores, unlike the camel-case beans beside it, so any name-based
     * mapping must use exactly these names.
     */
    private String base_amount;
    private String base_currency;
    private String counter_amount;
    private String counter_currency;
    private String price;

    public String getBase_amount() {
        return base_amount;
    }

    public void setBase_amount(String base_amount) {
        this.base_amount = base_amount;
    }

    public String getBase_currency() {
        return base_currency;
    }

    public void setBase_currency(String base_currency) {
        this.base_currency = base_currency;
    }

    public String getCounter_amount() {
        return counter_amount;
    }

    public void setCounter_amount(String counter_amount) {
        this.counter_amount = counter_amount;
    }

    public String getCounter_currency() {
        return counter_currency;
    }

    public void setCounter_currency(String counter_currency) {
        this.counter_currency = counter_currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}
