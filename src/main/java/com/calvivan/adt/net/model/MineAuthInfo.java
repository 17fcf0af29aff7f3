/*
 * Plain holder for an identity record: area code, area name in two languages, two ID-card image
 * references, ID number and real name. All seven fields are Strings, set and read back unchanged,
 * and the class implements no parceling or serialization interface.
 */
package com.calvivan.adt.net.model;

public class MineAuthInfo {

    /**
     * Every field starts null. No accessor trims, validates or derives a value.
     */
    private String areaCode;
    private String areaNameCn;
    private String areaNameEn;
    private String idCardBack;
    private String idCardFont;
    private String idNo;
    private String realName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaNameEn() {
        return areaNameEn;
    }

    public void setAreaNameEn(String areaNameEn) {
        this.areaNameEn = areaNameEn;
    }

    public String getAreaNameCn() {
        return areaNameCn;
    }

    public void setAreaNameCn(String areaNameCn) {
        this.areaNameCn = areaNameCn;
    }

    public String getIdCardFont() {
        return idCardFont;
    }

    public void setIdCardFont(String idCardFont) {
        this.idCardFont = idCardFont;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }
}
