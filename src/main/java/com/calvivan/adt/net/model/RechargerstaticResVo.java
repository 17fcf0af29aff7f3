package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Deposit limits: minValue is the smallest amount, minPercent the fee rate.
 */
public class RechargerstaticResVo implements Serializable {

    /**
     * Both limits are text, so parse them before comparing amounts.
     */
    private String minValue;
    private String minPercent;

    public String getMinValue() {
        return minValue;
    }

    public String getMinPercent() {
        return minPercent;
    }
}
