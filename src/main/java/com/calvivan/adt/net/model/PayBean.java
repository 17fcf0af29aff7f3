/*
 * Holds a server-built transaction for the app to sign, plus the ad or withdrawal id it belongs to
 * and the pass the app sets. Custom serialization stores the transaction as JSON text beside the
 * three string fields.
 */
package com.calvivan.adt.net.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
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

    /**
     * Lists the only fields the default methods write and read, leaving tx_json out so writeObject
     * carries it as text instead; a new field that must be saved has to be added here too.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("orderAdId", String.class),
            new ObjectStreamField("withdrawId", String.class),
            new ObjectStreamField("pass", String.class)
    };

    /**
     * Writes the three listed strings, pass included, then tx_json's JSON text, or null when
     * unset.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(tx_json == null ? null : tx_json.toString());
    }

    /**
     * Mirrors writeObject's order: listed fields first, then the string, parsed back into a new
     * element; a null string leaves tx_json null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        tx_json = json == null ? null : new JsonParser().parse(json);
    }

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
