/*
 * Carries identity-document details: area in two forms, ID number and type, three photo
 * references, surname, name and a passport number. It parcels nine of them as strings so the
 * object can travel nested inside KycBean. Writing and reading follow one fixed sequence, areaCn
 * through name, and the two sides must stay aligned. name has a getter but no setter, so within
 * this class it is set only by the Parcel constructor.
 */
package com.calvivan.adt.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KycInfoBean implements Parcelable {

    private String areaCn;
    private String areaEn;
    private String idNo;
    private String idtype;
    private String photoHand;
    private String photoInfo;
    private String photoPage;
    private String surname;
    private String name;
    private String passportNo;

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getName() {
        return name;
    }

    public String getAreaCn() {
        return areaCn;
    }

    public void setAreaCn(String areaCn) {
        this.areaCn = areaCn;
    }

    public String getAreaEn() {
        return areaEn;
    }

    public void setAreaEn(String areaEn) {
        this.areaEn = areaEn;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getPhotoHand() {
        return photoHand;
    }

    public void setPhotoHand(String photoHand) {
        this.photoHand = photoHand;
    }

    public String getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(String photoInfo) {
        this.photoInfo = photoInfo;
    }

    public String getPhotoPage() {
        return photoPage;
    }

    public void setPhotoPage(String photoPage) {
        this.photoPage = photoPage;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }


    /**
     * Leaves every field null until setters are called.
     */
    public KycInfoBean(){}

    @Override
    public int describeContents() {
        // Returns 0 because only plain strings are written, with no file descriptors.
        return 0;
    }

    // passportNo is not written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Parcel strings are positional: the Parcel constructor reads these same nine values in
        // the same order. A null field is written as null and comes back as null.
        dest.writeString(areaCn);
        dest.writeString(areaEn);
        dest.writeString(idNo);
        dest.writeString(idtype);
        dest.writeString(photoHand);
        dest.writeString(photoInfo);
        dest.writeString(photoPage);
        dest.writeString(surname);
        dest.writeString(name);
    }

    /**
     * passportNo is not read, so getPassportNo on an unparcelled instance returns null. The nine
     * reads mirror writeToParcel one for one.
     */
    protected KycInfoBean(Parcel parcel){
        this.areaCn = parcel.readString();
        this.areaEn = parcel.readString();
        this.idNo = parcel.readString();
        this.idtype = parcel.readString();
        this.photoHand = parcel.readString();
        this.photoInfo = parcel.readString();
        this.photoPage = parcel.readString();
        this.surname = parcel.readString();
        this.name = parcel.readString();
    }

    /**
     * KycBean reads nested instances through this CREATOR when it calls readParcelable with this
     * class's loader.
     */
    public static final Creator<KycInfoBean> CREATOR = new Creator<KycInfoBean>() {
        @Override
        public KycInfoBean createFromParcel(Parcel parcel) {
            return new KycInfoBean(parcel);
        }

        @Override
        public KycInfoBean[] newArray(int i) {
            return new KycInfoBean[i];
        }
    };

}
