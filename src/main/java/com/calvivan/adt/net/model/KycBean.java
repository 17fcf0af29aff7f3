/*
 * Holds one user's KYC result: two int codes, nested user info, a memo and a separate set of
 * US-specific fields. It implements Parcelable, so an instance can be flattened into an Android
 * Parcel and rebuilt. The CREATOR rebuilds an instance through the protected Parcel constructor,
 * which must read values in exactly the order writeToParcel writes them.
 */
package com.calvivan.adt.net.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KycBean implements Parcelable {

    private KycUSInfoBean usKycInfo;
    private String usKycNo;
    private String usKycStatus;
    private int kycLevel;
    private int kycStatus;
    private KycInfoBean userInfo;
    private String memo;

    public KycUSInfoBean getUsKycInfo() {
        return usKycInfo;
    }

    public void setUsKycInfo(KycUSInfoBean usKycInfo) {
        this.usKycInfo = usKycInfo;
    }

    public String getUsKycNo() {
        return usKycNo;
    }

    public void setUsKycNo(String usKycNo) {
        this.usKycNo = usKycNo;
    }

    public String getUsKycStatus() {
        return usKycStatus;
    }

    public void setUsKycStatus(String usKycStatus) {
        this.usKycStatus = usKycStatus;
    }

    public int getKycLevel() {
        return kycLevel;
    }

    public void setKycLevel(int kycLevel) {
        this.kycLevel = kycLevel;
    }

    public int getKycStatus() {
        return kycStatus;
    }

    public void setKycStatus(int kycStatus) {
        this.kycStatus = kycStatus;
    }

    public KycInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(KycInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The Parcelable contract requires this static field. The framework looks it up by name to
     * rebuild instances and to allocate typed arrays.
     */
    public static final Creator<KycBean> CREATOR = new Creator<KycBean>() {
        @Override
        public KycBean createFromParcel(Parcel parcel) {
            return new KycBean(parcel);
        }

        @Override
        public KycBean[] newArray(int i) {
            return new KycBean[i];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values carry file descriptors.
        return 0;
    }

    // Only the level, status, user info and memo are written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is two ints, then the nested KycInfoBean, then the string. The Parcel constructor
        // reads them back in this same order, so adding or moving a write here without the
        // matching read shifts every later value.
        dest.writeInt(kycLevel);
        dest.writeInt(kycStatus);
        dest.writeParcelable(userInfo, flags);
        dest.writeString(memo);
    }
    public KycBean(){}

    /**
     * usKycInfo, usKycNo and usKycStatus are not read here, so they stay null on an unparcelled
     * instance. userInfo is read with KycInfoBean's class loader so its CREATOR can be found.
     */
    protected KycBean(Parcel parcel){
        this.kycLevel = parcel.readInt();
        this.kycStatus = parcel.readInt();
        this.userInfo = parcel.readParcelable(KycInfoBean.class.getClassLoader());
        this.memo = parcel.readString();
    }
}
