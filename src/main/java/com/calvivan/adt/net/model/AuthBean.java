/*
 * Carries auth together with the isBandEmail, isBandPhone and isSetPay flags. All four are strings
 * stored and returned as given, so their text values follow whatever the sender puts in them.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public class AuthBean implements Serializable {

    private String auth;
    private String isBandEmail;
    private String isBandPhone;
    private String isSetPay;

    public String getIsBandEmail() {
        return isBandEmail;
    }

    public void setIsBandEmail(String isBandEmail) {
        this.isBandEmail = isBandEmail;
    }

    public String getIsBandPhone() {
        return isBandPhone;
    }

    public void setIsBandPhone(String isBandPhone) {
        this.isBandPhone = isBandPhone;
    }

    public String getIsSetPay() {
        return isSetPay;
    }

    public void setIsSetPay(String isSetPay) {
        this.isSetPay = isSetPay;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Prints only auth and leaves the three flag fields out of the text.
     */
    @Override
    public String toString() {
        return "AuthBean{" +
                "auth='" + auth + '\'' +
                '}';
    }
}
