/*
 * Pairs a list of OtcOrderBean with a separate rowNum count.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdersBean implements Serializable {
    /**
     * Nothing here makes rowNum equal list.size(), so a list of 10 items and a rowNum of 57 can
     * coexist.
     */
    private int rowNum;
    private ArrayList<OtcOrderBean> list;

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public ArrayList<OtcOrderBean> getList() {
        return list;
    }

    public void setList(ArrayList<OtcOrderBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "OrdersBean{" +
                "rowNum=" + rowNum +
                ", list=" + list +
                '}';
    }
}
