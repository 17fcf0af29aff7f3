/*
 * Groups a list of OrderBean with marker and ledger strings into one object.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

public final class OrderBeans implements Serializable {

    private List<OrderBean> ordersLists;
    private String marker;
    private String ledger;

    public String getLedger() {
        return ledger;
    }

    public void setLedger(String ledger) {
        this.ledger = ledger;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object; the field
     * is null until set.
     */
    public List<OrderBean> getOrdersLists() {
        return ordersLists;
    }

    public void setOrdersLists(List<OrderBean> ordersLists) {
        this.ordersLists = ordersLists;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    @Override
    public String toString() {
        // The list part goes through the list's own toString, which for standard lists prints each
        // OrderBean through its toString; a null list prints as null.
        return "OrderBeans{" +
                "ordersLists=" + ordersLists +
                ", marker='" + marker + '\'' +
                ", ledger='" + ledger + '\'' +
                '}';
    }
}
