/*
 * Read-only payment order passed in from another app: the app id, order id, the order's signature
 * string and a ts value, all kept as text.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A payment order handed over by another app.
 */
public class OtherAppOrderBean implements Serializable {

    private String appId;
    private String id;
    private String orderSign;
    private String ts;

    public String getAppId() {
        return appId;
    }

    public String getId() {
        return id;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public String getTs() {
        return ts;
    }
}
