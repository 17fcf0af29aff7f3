/*
 * Read-only bank entry a user can pick: an id, names in Chinese, English and the nameFn form, and
 * a short name, all strings returned by getters only.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A bank the user can pick.
 */
public class MyBankBean implements Serializable {

    private String id;
    private String nameCn;
    private String nameEn;
    private String nameFn;
    private String simpleName;

    public String getId() {
        return id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameFn() {
        return nameFn;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
