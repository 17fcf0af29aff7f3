/*
 * One saved OTC pay way of the user, with its id, type, displayed code, holder name, status and
 * area type. All fields but areaType have setters, so code can edit an entry in place.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * One of the user's OTC pay ways: type 1 Alipay, 2 WeChat, 3 bank card, 4 Interac; code is the account shown.
 */
public class OtcPayWayListBean implements Serializable {

    private String id;
    private String type;
    private String code;
    private String name;
    private String status;
    private String areaType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * areaType has a getter only, so it keeps whatever value the object was built with.
     */
    public String getAreaType() {
        return areaType;
    }
}
