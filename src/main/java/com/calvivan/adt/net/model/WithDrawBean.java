package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Withdraw limits of a currency: the balances, the fee rate and the smallest amount.
 */
public class WithDrawBean implements Serializable {

    private List<BalanceBean> balances;
    /**
     * The fee rate and the minimum are strings; parse them before comparing them with an amount.
     */
    private String feePercent;
    private String minValue;

    public List<BalanceBean> getBalances() {
        return balances;
    }

    public String getFeePercent() {
        return feePercent;
    }

    public String getMinValue() {
        return minValue;
    }
}
