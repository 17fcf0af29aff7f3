/*
 * Read-only holder of a US state's abbreviation and English name; the class itself has no way to
 * set either value.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A US state.
 */
public class StateBean implements Serializable {

    private String stateAbbr;
    private String stateEn;

    public String getStateAbbr() {
        return stateAbbr;
    }

    public String getStateEn() {
        return stateEn;
    }
}
