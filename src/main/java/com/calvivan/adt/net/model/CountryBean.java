/*
 * Read-only record for one country or area. Every value, the dialling code included, is a String,
 * and with no setters each field keeps what it was filled with or stays null. Names and their
 * spellings come in two versions each.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A country or area with its dialling code.
 */
public class CountryBean implements Serializable {

    private String id;
    private String areaCode;
    private String nameCn;
    private String nameEn;
    private String pinyinCn;
    private String pinyinEn;
    private String twoCode;

    public String getId() {
        return id;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getPinyinCn() {
        return pinyinCn;
    }

    public String getPinyinEn() {
        return pinyinEn;
    }

    public String getTwoCode() {
        return twoCode;
    }
}
