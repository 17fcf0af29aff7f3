/*
 * Carries a user's saved passport identity data back to the form: names, birthday, passport
 * number, area, postal address, three picture values with a URL for each, and a list of id types.
 * Every member is a plain getter, so the values are read-only from code and unset ones come back
 * null.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Saved passport KYC data, used to fill in the form again.
 */
public class Kyc3Info implements Serializable {

    private String name;
    private String surname;
    private String birthday;
    private String passportNo;
    private String area;
    private String areaName;
    private String country;
    private String province;
    private String city;
    private String street;
    private String zip;
    /**
     * Each picture field has a matching *Url field; nothing here ties the two together, so a form
     * that shows one and submits the other must read both.
     */
    private String infoPic;
    private String fontPic;
    private String handPic;
    private String infoPicUrl;
    private String fontPicUrl;
    private String handPicUrl;
    private List<Kyc3IdTypeListEntity> idTypeList;

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public String getArea() {
        return area;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public String getFontPic() {
        return fontPic;
    }

    public String getHandPic() {
        return handPic;
    }

    public String getInfoPicUrl() {
        return infoPicUrl;
    }

    public String getFontPicUrl() {
        return fontPicUrl;
    }

    public String getHandPicUrl() {
        return handPicUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this object;
     * it is null when never filled.
     */
    public List<Kyc3IdTypeListEntity> getIdTypeList() {
        return idTypeList;
    }
}
