package com.calvivan.adt.net.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * A transaction built by the server for the app to sign.
 * pass is set by the app only.
 */
public class PayBean implements Serializable {

    private JsonElement tx_json;
    private String orderAdId;
    private String withdrawId;
    private String pass;

    public JsonElement getTx_json() {
        return tx_json;
    }

    public String getOrderAdId() {
        return orderAdId;
    }

    public String getWithdrawId() {
        return withdrawId;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
