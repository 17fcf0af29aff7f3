package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A pay way of a buy ad and whether it is ticked.
 */
public class PayWays implements Serializable {

    private String key;
    /**
     * Check is mutable UI state. The key names the pay way.
     */
    private boolean check;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
