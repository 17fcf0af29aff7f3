/*
 * Read-only bank area entry: an id with Chinese and English names; choosing which name to show is
 * left to the caller.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A bank area.
 */
public class MyBankAreaBean implements Serializable {

    private String id;
    private String nameCn;
    private String nameEn;

    public String getId() {
        return id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }
}
