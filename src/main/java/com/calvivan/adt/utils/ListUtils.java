/*
 * Looks up one currency in a balance list by exact currency match and returns the first entry
 * found. A null currency or list, no match, or a null field all fall back to the defaults, "" or
 * "0".
 */
package com.calvivan.adt.utils;

import com.calvivan.adt.net.model.BalanceBean;

import java.util.List;

/**
 * 余额列表查询
 */
public class ListUtils {

    /** 该币种的发行方（counterparty），没有时为"" */
    public static String getCounterParty(String currency, List<BalanceBean> list) {
        BalanceBean bean = find(currency, list);
        return bean == null || bean.getCounterparty() == null ? "" : bean.getCounterparty();
    }

    /** 该币种的余额，没有时为"0" */
    public static String getValue(String currency, List<BalanceBean> list) {
        BalanceBean bean = find(currency, list);
        return bean == null || bean.getValue() == null ? "0" : bean.getValue();
    }

    private static BalanceBean find(String currency, List<BalanceBean> list) {
        if (currency == null || list == null) {
            return null;
        }
        for (BalanceBean bean : list) {
            if (currency.equals(bean.getCurrency())) {
                return bean;
            }
        }
        return null;
    }
}
