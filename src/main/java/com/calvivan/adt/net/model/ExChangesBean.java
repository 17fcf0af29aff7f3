/*
 * Groups buy-side and sell-side exchange lists in one serializable bean. Both lists are null until
 * set and are stored and returned by reference.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

public final class ExChangesBean implements Serializable {

    private List<ExChangeBuyBean> exchangesBuy;
    private List<ExChangeSellBean> exchangesSell;

    public List<ExChangeBuyBean> getExchangesBuy() {
        return exchangesBuy;
    }

    public void setExchangesBuy(List<ExChangeBuyBean> exchangesBuy) {
        this.exchangesBuy = exchangesBuy;
    }

    public List<ExChangeSellBean> getExchangesSell() {
        return exchangesSell;
    }

    public void setExchangesSell(List<ExChangeSellBean> exchangesSell) {
        this.exchangesSell = exchangesSell;
    }

    /**
     * Each list entry is printed through its element class's own toString.
     */
    @Override
    public String toString() {
        return "ExChangesBean{" +
                "exchangesBuy=" + exchangesBuy +
                ", exchangesSell=" + exchangesSell +
                '}';
    }
}
