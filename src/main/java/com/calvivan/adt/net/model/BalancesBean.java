/*
 * Wraps a list of balances with reserveBase, inc, fee and a display flag. getBalances returns the
 * list with its first entry pinned at the top and the rest ordered by currency. getReserveBase
 * falls back to a default when no value is set.
 */
package com.calvivan.adt.net.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class BalancesBean {

    private String reserveBase;
    private String inc;
    private String fee;
    /**
     * Defaults to false, so a new bean reports isShow() as false until setShow(true) is called.
     */
    private boolean isShow=false;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private ArrayList<BalanceBean> balances;

    /**
     * A null list passes straight through as null.
     */
    public ArrayList<BalanceBean> getBalances() {
        if (balances == null) {
            return null;
        }

    // keep the first entry in place and sort the rest by currency
    if (balances.size() <= 2) {
        // With at most two entries there is nothing to reorder after the first, so the stored list
        // itself is returned. Longer lists give a new list on each call, and the stored order is
        // left as it was set.
        return balances;
    }
    ArrayList<BalanceBean> listFirst = new ArrayList<>();
    listFirst.add(balances.get(0));
    ArrayList<BalanceBean> listSrt = new ArrayList<>();
    listSrt.addAll(balances.subList(1,balances.size()));
    // Orders by String.compareTo on currency, which is case-sensitive and needs a non-null
    // currency on every entry after the first. For example, [XRP, USD, CNY, BTC] comes out as
    // [XRP, BTC, CNY, USD].
    Collections.sort(listSrt, new Comparator<BalanceBean>() {
        @Override
        public int compare(BalanceBean balance, BalanceBean t1) {
            return balance.getCurrency().compareTo(t1.getCurrency());

        }
    });
    listFirst.addAll(listSrt);
    return listFirst;
    }

    public void setBalances(ArrayList<BalanceBean> balances) {
        this.balances = balances;
    }

    public String getInc() {
        return inc;
    }

    public void setInc(String inc) {
        this.inc = inc;
    }

    public String getReserveBase() {
        // A null or zero-length value gives "0.6". Any other string, even one made of spaces, is
        // returned unchanged.
        if (TextUtils.isEmpty(reserveBase)) {
            return "0.6";
        }
        return reserveBase;
    }

    public void setReserveBase(String reserveBase) {
        this.reserveBase = reserveBase;
    }

    @Override
    public String toString() {
        // Prints balances in stored order, not sorted order, and omits inc, fee and isShow.
        return "BalancesBean{" +
                "balances=" + balances +
                ", reserveBase=" + reserveBase +
                '}';
    }
}
