/*
 * Turns a balance list into a map keyed by currency; a null list gives an empty map, and a
 * repeated currency keeps its last entry.
 */
package com.calvivan.adt.utils;

import com.calvivan.adt.net.model.BalanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * 集合转换
 */
public class JavaUtil {

    /** 余额列表转为 币种 → 余额 的Map */
    public static HashMap<String, BalanceBean> listToMap(List<BalanceBean> list) {
        HashMap<String, BalanceBean> map = new HashMap<>();
        if (list != null) {
            for (BalanceBean bean : list) {
                map.put(bean.getCurrency(), bean);
            }
        }
        return map;
    }
}
