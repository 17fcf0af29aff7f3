package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A currency in the credit history list.
 */
public class CreditBean implements Serializable {

    /**
     * Stays null if the reply omits it, and there is no setter.
     */
    private String currency;

    public String getCurrency() {
        return currency;
    }
}
