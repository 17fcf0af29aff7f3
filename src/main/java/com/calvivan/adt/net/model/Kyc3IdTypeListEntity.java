/*
 * Holds one entry with picNo, typeCn, id, typeEn and isDel, all strings stored and returned
 * unchanged. Every field is null until its setter is called.
 */
package com.calvivan.adt.net.model;

public class Kyc3IdTypeListEntity {

    private String picNo;
    private String typeCn;
    private String id;
    private String typeEn;
    private String isDel;

    public void setPicNo(String picNo) {
        this.picNo = picNo;
    }

    public void setTypeCn(String typeCn) {
        this.typeCn = typeCn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTypeEn(String typeEn) {
        this.typeEn = typeEn;
    }

    /**
     * isDel is a string, not a boolean, so callers must compare its text. This class neither
     * filters on it nor interprets it.
     */
    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getPicNo() {
        return picNo;
    }

    public String getTypeCn() {
        return typeCn;
    }

    public String getId() {
        return id;
    }

    public String getTypeEn() {
        return typeEn;
    }

    public String getIsDel() {
        return isDel;
    }
}
