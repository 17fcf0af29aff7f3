package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The amount of a currency the user can spend.
 */
public class MoneyBean implements Serializable {

    /**
     * BigDecimal keeps the exact decimal amount. It is null until set.
     */
    private BigDecimal canUse;

    public BigDecimal getCanUse() {
        return canUse;
    }

    public void setCanUse(BigDecimal canUse) {
        this.canUse = canUse;
    }
}
