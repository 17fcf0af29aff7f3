/*
 * Wraps one boolean, otc, which reads false until set.
 */
package com.calvivan.adt.net.model;

public class OtcIntoBean {
    private boolean otc;

    public boolean isOtc() {
        return otc;
    }

    public void setOtc(boolean otc) {
        this.otc = otc;
    }
}
