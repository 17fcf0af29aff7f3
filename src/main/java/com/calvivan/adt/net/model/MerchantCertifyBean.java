/*
 * Gathers what is entered while applying to become a merchant: identity and contact strings, plus
 * three ID photos that can each be held in three forms (a string, a PictureBean and a list of
 * LocalMedia). Further image lists and files sit alongside them. The class is Serializable, and
 * Java serialization walks every non-transient field. So serializing succeeds only if every
 * PictureBean and LocalMedia object held at that moment is itself serializable. No
 * serialVersionUID is declared, so the computed one changes whenever fields change.
 */
package com.calvivan.adt.net.model;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请成为商家所需基本信息、及第一步所提交的基本信息
 */

public class MerchantCertifyBean implements Serializable {

    /**
     * idType  证件类型
     */
    private String idType;
    /**
     * areaCode  区号
     */
    private String areaCode;
    /**
     * area	String	国家或地区
     */
    private String area;
    /**
     * country	String 归属地
     */
    private String country;
    /**
     * realName	String	真实姓名
     */
    private String realName;
    /**
     * idNo	String	证件号码
     */
    private String idNo;
    /**
     * addrDetail	String	联系地址
     */
    private String addrDetail;
    /**
     * idPhotoA	String	身份证实物照片
     */
    private String idPhotoA;//手持
    /**
     * idPhotoB	String	身份证有效期照片
     */
    private String idPhotoB;//有效期
    /**
     * idPhotoC	String	身份证反面照片
     */
    private String idPhotoC;//反面
    /**
     * linkMan	String	联系人姓名
     */
    private String linkMan;
    /**
     * phone	String	手机号码
     */
    private String phone;
    /**
     * email	String	电子邮箱
     */
    private String email;
    /**
     * wechartNo	String	微信账号
     */
    private String wechartNo;
    /**
     * qq	String	qq账号
     */
    private String qq;
    /**
     * skype	String	skype账号
     */
    private String skype;
    /**
     * line	String	Line账号
     */
    private String line;
    /**
     * assetCert	String	资金证明
     */
    private String assetCert;
    /**
     * assetPic	String	资金证明图片
     */
    private String assetPic;

    /**
     * picA, picB and picC pair with idPhotoA, idPhotoB and idPhotoC only by letter. Nothing here
     * keeps the forms in step, so updating one leaves the others unchanged.
     */
    private PictureBean picA;
    private PictureBean picB;
    private PictureBean picC;

    /**
     * Declared as ArrayList, so these setters accept only ArrayList instances, which are
     * themselves Serializable.
     */
    private ArrayList<LocalMedia> picLocalA;
    private ArrayList<LocalMedia> picLocalB;
    private ArrayList<LocalMedia> picLocalC;

    /**
     * Typed as List, so whether these serialize also depends on the concrete list class the caller
     * passes in.
     */
    private List<LocalMedia> localMedias;//一证一签以及详细地址图片
    private List<LocalMedia> lastMedias;//资产证明图片
    private ArrayList<PictureBean>detailImageList;//图片详情
    /**
     * java.io.File serializes only its path. File contents are not carried along.
     */
    private ArrayList<File> netFiles;

    /**
     * Every field starts null, lists included, so callers must null-check before iterating.
     */
    public MerchantCertifyBean() {
    }
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechartNo() {
        return wechartNo;
    }

    public void setWechartNo(String wechartNo) {
        this.wechartNo = wechartNo;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getAssetCert() {
        return assetCert;
    }

    public void setAssetCert(String assetCert) {
        this.assetCert = assetCert;
    }

    public String getAssetPic() {
        return assetPic;
    }

    public void setAssetPic(String assetPic) {
        this.assetPic = assetPic;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<LocalMedia> getLocalMedias() {
        return localMedias;
    }

    /**
     * Stores the caller's list reference directly. Later changes the caller makes to that list are
     * seen here.
     */
    public void setLocalMedias(List<LocalMedia> localMedias) {
        this.localMedias = localMedias;
    }

    public List<LocalMedia> getLastMedias() {
        return lastMedias;
    }

    public void setLastMedias(List<LocalMedia> lastMedias) {
        this.lastMedias = lastMedias;
    }

    public ArrayList<PictureBean> getDetailImageList() {
        return detailImageList;
    }

    public void setDetailImageList(ArrayList<PictureBean> detailImageList) {
        this.detailImageList = detailImageList;
    }

    public ArrayList<File> getNetFiles() {
        return netFiles;
    }

    public void setNetFiles(ArrayList<File> netFiles) {
        this.netFiles = netFiles;
    }

    public String getIdPhotoA() {
        return idPhotoA;
    }

    public void setIdPhotoA(String idPhotoA) {
        this.idPhotoA = idPhotoA;
    }

    public String getIdPhotoB() {
        return idPhotoB;
    }

    public void setIdPhotoB(String idPhotoB) {
        this.idPhotoB = idPhotoB;
    }

    public String getIdPhotoC() {
        return idPhotoC;
    }

    public void setIdPhotoC(String idPhotoC) {
        this.idPhotoC = idPhotoC;
    }

    public PictureBean getPicA() {
        return picA;
    }

    public void setPicA(PictureBean picA) {
        this.picA = picA;
    }

    public PictureBean getPicB() {
        return picB;
    }

    public void setPicB(PictureBean picB) {
        this.picB = picB;
    }

    public PictureBean getPicC() {
        return picC;
    }

    public void setPicC(PictureBean picC) {
        this.picC = picC;
    }

    public ArrayList<LocalMedia> getPicLocalA() {
        return picLocalA;
    }

    public void setPicLocalA(ArrayList<LocalMedia> picLocalA) {
        this.picLocalA = picLocalA;
    }

    public ArrayList<LocalMedia> getPicLocalB() {
        return picLocalB;
    }

    public void setPicLocalB(ArrayList<LocalMedia> picLocalB) {
        this.picLocalB = picLocalB;
    }

    public ArrayList<LocalMedia> getPicLocalC() {
        return picLocalC;
    }

    public void setPicLocalC(ArrayList<LocalMedia> picLocalC) {
        this.picLocalC = picLocalC;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order except idType and areaCode, which come last.
        // List and picture fields are rendered by their own toString, so output grows with the
        // number of images held.
        return "MerchantCertifyBean{" +
                "area='" + area + '\'' +
                ", country='" + country + '\'' +
                ", realName='" + realName + '\'' +
                ", idNo='" + idNo + '\'' +
                ", addrDetail='" + addrDetail + '\'' +
                ", idPhotoA='" + idPhotoA + '\'' +
                ", idPhotoB='" + idPhotoB + '\'' +
                ", idPhotoC='" + idPhotoC + '\'' +
                ", linkMan='" + linkMan + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", wechartNo='" + wechartNo + '\'' +
                ", qq='" + qq + '\'' +
                ", skype='" + skype + '\'' +
                ", line='" + line + '\'' +
                ", assetCert='" + assetCert + '\'' +
                ", assetPic='" + assetPic + '\'' +
                ", picA=" + picA +
                ", picB=" + picB +
                ", picC=" + picC +
                ", picLocalA=" + picLocalA +
                ", picLocalB=" + picLocalB +
                ", picLocalC=" + picLocalC +
                ", localMedias=" + localMedias +
                ", lastMedias=" + lastMedias +
                ", detailImageList=" + detailImageList +
                ", netFiles=" + netFiles +
                ", idType='" + idType + '\'' +
                ", areaCode='" + areaCode + '\'' +
                '}';
    }
}
