package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of payments; marker asks for the next page.
 */
public class MsgsBean implements Serializable {

    private String marker;
    /**
     * There is no setter or initializer, so this stays null until filled.
     */
    private List<MsgNetBean> payments;

    public String getMarker() {
        return marker;
    }

    public List<MsgNetBean> getPayments() {
        return payments;
    }
}
