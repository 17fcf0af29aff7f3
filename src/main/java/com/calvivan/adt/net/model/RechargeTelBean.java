/*
 * Read-only contact details for the fiat service: a phone number and a mail address as strings.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Contacts of the fiat service.
 */
public class RechargeTelBean implements Serializable {

    private String tel;
    private String mail;

    public String getTel() {
        return tel;
    }

    public String getMail() {
        return mail;
    }
}
