/*
 * Plain record of an order sequence a user asked to cancel, with the time it was added; two
 * constructors and a getter and setter per field let a persistence layer build and update it.
 */
package com.calvivan.adt.net.model;

/**
 * 本地记录的已提交撤单的挂单，greenDAO实体：userId用户id，sequence挂单序号，addTime提交时间（毫秒）
 */
public class LocalOrderBean {

    /**
     * Boxed so it can be null: the no-argument constructor leaves id null, the strings null and
     * addTime 0.
     */
    private Long id;
    private String userId;
    private String sequence;
    private long addTime;

    /**
     * Arguments follow field order; userId and sequence are both strings, so passing them swapped
     * still compiles and stores each under the wrong name.
     */
    public LocalOrderBean(Long id, String userId, String sequence, long addTime) {
        this.id = id;
        this.userId = userId;
        this.sequence = sequence;
        this.addTime = addTime;
    }

    public LocalOrderBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
