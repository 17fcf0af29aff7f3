/*
 * Read-only country entry for the US KYC forms: an id, an area code, Chinese and English names
 * with their pinyin, and an area type, all kept as strings and never interpreted here.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A country for the US KYC.
 */
public class USAreaBean implements Serializable {

    private String id;
    private String areaCode;
    private String nameCn;
    private String nameEn;
    private String pinyinCn;
    private String pinyinEn;
    private String usAreaType;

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

    public String getUsAreaType() {
        return usAreaType;
    }
}
