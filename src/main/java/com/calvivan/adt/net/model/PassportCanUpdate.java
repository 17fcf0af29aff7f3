/*
 * Wraps a single int value that reads 0 until set; no range is checked.
 */
package com.calvivan.adt.net.model;

public class PassportCanUpdate {
    private int passportCanUpdate;

    public int getPassportCanUpdate() {
        return passportCanUpdate;
    }

    public void setPassportCanUpdate(int passportCanUpdate) {
        this.passportCanUpdate = passportCanUpdate;
    }
}
