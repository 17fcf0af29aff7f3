/*
 * Read-only view of a submitted merchant certification: the auth value, real name, id number and
 * type, area, address, several contact handles and three id photos. Fields have getters only, so
 * they are set just by reflection or deserialization and come back null when absent.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * The merchant certification the user sent.
 */
public class MerchantInfo implements Serializable {

    private String auth;
    private String realName;
    private String idNo;
    /**
     * Id type and area each come in a Cn and an En form; picking the one to show is left to the
     * caller, as nothing here looks at the locale.
     */
    private String idTypeCn;
    private String idTypeEn;
    private String areaNameCn;
    private String areaNameEn;
    private String addrDetail;
    private String phone;
    private String email;
    private String wechartNo;
    private String qq;
    private String skype;
    private String line;
    /**
     * The three photo values are kept as plain strings, one each for front, back and the photo
     * page, with no check on their format.
     */
    private String idPhotoFont;
    private String idPhotoBack;
    private String idPhotoPage;

    public String getAuth() {
        return auth;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdTypeCn() {
        return idTypeCn;
    }

    public String getIdTypeEn() {
        return idTypeEn;
    }

    public String getAreaNameCn() {
        return areaNameCn;
    }

    public String getAreaNameEn() {
        return areaNameEn;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWechartNo() {
        return wechartNo;
    }

    public String getQq() {
        return qq;
    }

    public String getSkype() {
        return skype;
    }

    public String getLine() {
        return line;
    }

    public String getIdPhotoFont() {
        return idPhotoFont;
    }

    public String getIdPhotoBack() {
        return idPhotoBack;
    }

    public String getIdPhotoPage() {
        return idPhotoPage;
    }
}
