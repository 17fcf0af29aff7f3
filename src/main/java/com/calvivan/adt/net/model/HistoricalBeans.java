/*
 * Bundles a list of HisExchangeBean records with a marker string. Both are null until set and are
 * returned as stored.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

public class HistoricalBeans implements Serializable {


    private List<HisExchangeBean> hisList;
    private String marker;

    public List<HisExchangeBean> getHisList() {
        return hisList;
    }

    public void setHisList(List<HisExchangeBean> hisList) {
        this.hisList = hisList;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    /**
     * Prints each record through HisExchangeBean.toString, so it shows raw fields rather than the
     * getter defaults.
     */
    @Override
    public String toString() {
        return "HistoricalBeans{" +
                "hisList=" + hisList +
                ", marker='" + marker + '\'' +
                '}';
    }
}
