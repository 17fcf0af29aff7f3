/*
 * Holds gauthCode and gauthUrl as strings, each null until set.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public class GoogleCodeBean implements Serializable {

    private String gauthCode;
    private String gauthUrl;

    public String getGauthCode() {
        return gauthCode;
    }

    public void setGauthCode(String gauthCode) {
        this.gauthCode = gauthCode;
    }

    public String getGauthUrl() {
        return gauthUrl;
    }

    public void setGauthUrl(String gauthUrl) {
        this.gauthUrl = gauthUrl;
    }

    /**
     * Prints both fields, gauthCode included, so the text carries whatever that code holds.
     */
    @Override
    public String toString() {
        return "GoogleCodeBean{" +
                "gauthCode='" + gauthCode + '\'' +
                ", gauthUrl='" + gauthUrl + '\'' +
                '}';
    }
}
