/*
 * Plain holder for one record. The id is a Long, so null marks an object that is not yet stored,
 * and the all-argument constructor sets every field at once.
 */
package com.calvivan.adt.net.model;

/**
 * 生物识别（指纹）登录记录，greenDAO实体：token为用户id，type为"1"时表示指纹登录已开启
 */
public class BiologyInfo {

    private Long id;
    private String token;
    private String type;

    public BiologyInfo(Long id, String token, String type) {
        this.id = id;
        this.token = token;
        this.type = type;
    }

    /**
     * Creates an empty object whose fields all start as null.
     */
    public BiologyInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
