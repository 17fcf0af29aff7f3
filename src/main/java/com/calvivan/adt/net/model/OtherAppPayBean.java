package com.calvivan.adt.net.model;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 其他钱包的支付
 */
public final class OtherAppPayBean implements Serializable {

    /**
     * Kept as an unparsed Gson tree, so its structure is checked only by whoever reads it.
     */
    private JsonElement txJson;


    /**
     * Accessor names use tx_json while the field is txJson; bean-style tools see the property as
     * "tx_json".
     */
    public JsonElement getTx_json() {
        return txJson;
    }

    public void setTx_json(JsonElement txJson) {
        this.txJson = txJson;
    }
}
