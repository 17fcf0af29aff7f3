/*
 * Holds a Gson JsonElement and makes it Java-serializable by writing it as JSON text and parsing
 * that text back on read.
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
 * 其他钱包的支付
 */
public final class OtherAppPayBean implements Serializable {

    private JsonElement txJson;

    /**
     * Declares the stream form as one String field named txJson; writeObject and readObject use
     * the same name, so a rename must change all three strings together.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("txJson", String.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        // A null element is written as null and read back as null without being parsed.
        fields.put("txJson", txJson == null ? null : txJson.toString());
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        String json = (String) fields.get("txJson", null);
        // Malformed text makes the parser throw an unchecked Gson exception, not an IOException.
        txJson = json == null ? null : new JsonParser().parse(json);
    }


    public JsonElement getTx_json() {
        return txJson;
    }

    public void setTx_json(JsonElement txJson) {
        this.txJson = txJson;
    }
}
