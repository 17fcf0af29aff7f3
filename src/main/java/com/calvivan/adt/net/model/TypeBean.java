/*
 * Describes one supported type with an id, Chinese and English labels, a picture number, and
 * Chinese and English URLs. Each language has its own pair of fields, and nothing here picks one
 * by locale or falls back when one is null. All values are Strings, stored and returned unchanged.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * 支持的类型
 *
 */
public class TypeBean implements Serializable {
    private String typeId;
    private String typeCn;
    private String typeEn;
    /**
     * picNo is text, not an int, so any lookup by number must parse it first.
     */
    private String picNo;
    private String urlEn;
    private String urlCn;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeCn() {
        return typeCn;
    }

    public void setTypeCn(String typeCn) {
        this.typeCn = typeCn;
    }

    public String getTypeEn() {
        return typeEn;
    }

    public void setTypeEn(String typeEn) {
        this.typeEn = typeEn;
    }

    public String getPicNo() {
        return picNo;
    }

    public void setPicNo(String picNo) {
        this.picNo = picNo;
    }

    public String getUrlEn() {
        return urlEn;
    }

    public void setUrlEn(String urlEn) {
        this.urlEn = urlEn;
    }

    public String getUrlCn() {
        return urlCn;
    }

    public void setUrlCn(String urlCn) {
        this.urlCn = urlCn;
    }

    @Override
    public String toString() {
        // Includes all six fields.
        return "TypeBean{" +
                "typeId='" + typeId + '\'' +
                ", typeCn='" + typeCn + '\'' +
                ", typeEn='" + typeEn + '\'' +
                ", picNo='" + picNo + '\'' +
                ", urlEn='" + urlEn + '\'' +
                ", urlCn='" + urlCn + '\'' +
                '}';
    }
}
