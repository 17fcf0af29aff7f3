/*
 * Holds a list of HisBean entries together with a rowNum string, both null until set and returned
 * as stored.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

public class HisListBean implements Serializable {

    /**
     * rowNum is a string, so any count or paging arithmetic must parse it first.
     */
    private String rowNum;
    private List<HisBean> his;

    public String getRowNum() {
        return rowNum;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public List<HisBean> getHis() {
        return his;
    }

    public void setHis(List<HisBean> his) {
        this.his = his;
    }

    @Override
    public String toString() {
        return "HisListBean{" +
                "rowNum='" + rowNum + '\'' +
                ", his=" + his +
                '}';
    }
}
