package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Reply to a verification code request: the code's id and the masked address it went to.
 */
public class CodeBean implements Serializable {

    /**
     * Both fields are read-only to other classes, since there are no setters.
     */
    private String smsId;
    private String userName;

    public String getSmsId() {
        return smsId;
    }

    public String getUserName() {
        return userName;
    }
}
