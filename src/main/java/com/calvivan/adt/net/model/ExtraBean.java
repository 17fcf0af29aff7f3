/*
 * Read-only pair of names for one entry, one per language, null when absent.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * An extra US KYC entry.
 */
public class ExtraBean implements Serializable {

    private String nameCn;
    private String nameEn;

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }
}
