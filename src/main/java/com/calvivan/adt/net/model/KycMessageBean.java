/*
 * Plain mutable holder for a person's passport and postal-address details, with thirteen String
 * fields and a getter and setter for each. It implements neither Parcelable nor Serializable, so
 * it is passed only as an ordinary object reference. No accessor checks format or range, so each
 * getter returns exactly what was last set, or null.
 */
package com.calvivan.adt.net.model;

public class KycMessageBean {

    private String passportArea;           //	地区
    private String passportBirthday;       //	出生日期
    private String passportCity;           //	城市
    private String passportCode;           //	电话国家码
    private String passportCountry;        //	国家
    private String passportName;           //	名
    private String passportStreet;         //	街道门牌
    private String passportSurname;        //	姓
    private String passportType;           //	证件类型
    private String passportZip;            //	邮编
    private String areaName;
    private String passportProvince;
    private String passportTypeName;

    public String getPassportArea() {
        return passportArea;
    }

    public void setPassportArea(String passportArea) {
        this.passportArea = passportArea;
    }

    /**
     * Birthday is kept as a String, and nothing here parses it. Its format is whatever the caller
     * passed to the setter.
     */
    public String getPassportBirthday() {
        return passportBirthday;
    }

    public void setPassportBirthday(String passportBirthday) {
        this.passportBirthday = passportBirthday;
    }

    public String getPassportCity() {
        return passportCity;
    }

    public void setPassportCity(String passportCity) {
        this.passportCity = passportCity;
    }

    /**
     * Kept as a String, so any leading plus sign or zeros survive as given.
     */
    public String getPassportCode() {
        return passportCode;
    }

    public void setPassportCode(String passportCode) {
        this.passportCode = passportCode;
    }

    public String getPassportCountry() {
        return passportCountry;
    }

    public void setPassportCountry(String passportCountry) {
        this.passportCountry = passportCountry;
    }


    public String getPassportName() {
        return passportName;
    }

    public void setPassportName(String passportName) {
        this.passportName = passportName;
    }


    public String getPassportStreet() {
        return passportStreet;
    }

    public void setPassportStreet(String passportStreet) {
        this.passportStreet = passportStreet;
    }

    public String getPassportSurname() {
        return passportSurname;
    }

    public void setPassportSurname(String passportSurname) {
        this.passportSurname = passportSurname;
    }

    public String getPassportType() {
        return passportType;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }

    /**
     * A String rather than a number, so leading zeros and letters in postal codes are preserved.
     */
    public String getPassportZip() {
        return passportZip;
    }

    public void setPassportZip(String passportZip) {
        this.passportZip = passportZip;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getPassportProvince() {
        return passportProvince;
    }

    public void setPassportProvince(String passportProvince) {
        this.passportProvince = passportProvince;
    }

    /**
     * passportTypeName and passportType are independent fields. Setting one never updates the
     * other, so callers must keep them consistent.
     */
    public String getPassportTypeName() {
        return passportTypeName;
    }

    public void setPassportTypeName(String passportTypeName) {
        this.passportTypeName = passportTypeName;
    }
}
