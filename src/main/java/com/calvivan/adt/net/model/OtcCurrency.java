package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A currency traded on the OTC market; trusted tells whether the user trusts it.
 */
public class OtcCurrency implements Serializable {

    private String currency;
    /**
     * A primitive boolean, so it reads false whenever the value was never set.
     */
    private boolean trusted;

    public String getCurrency() {
        return currency;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
