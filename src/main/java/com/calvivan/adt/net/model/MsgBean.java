/*
 * Mutable local copy of one transfer message owned by a user and account, with a flag for whether
 * it was read. The all-field constructor and the setters let a storage layer load and save rows,
 * while the no-argument constructor leaves every field at its default. Payment details such as
 * hash, direction, value, currency, both accounts, date and result are held as text exactly as
 * given.
 */
package com.calvivan.adt.net.model;

/**
 * 本地保存的转账消息，greenDAO实体：userId、account为所属用户，readStatus为是否已读
 */
public class MsgBean {

    /**
     * Boxed Long so a new, unsaved message can carry a null id.
     */
    private Long id;
    private String userId;
    private String account;
    private String hash;
    private String direction;
    /**
     * Amount kept as a string, so no rounding happens here; callers that sum or compare must parse
     * it, since for example "0.1" and "0.10" differ as strings.
     */
    private String value;
    private String currency;
    private String source_account;
    private String destination_account;
    private String date;
    private String result;
    /**
     * Starts false when the no-argument constructor is used.
     */
    private boolean readStatus;

    /**
     * Ten of the twelve parameters are strings in a fixed order, so swapping two, such as
     * source_account and destination_account, compiles and silently stores them in the wrong
     * fields.
     */
    public MsgBean(Long id, String userId, String account, String hash, String direction, String value,
                   String currency, String source_account, String destination_account, String date,
                   String result, boolean readStatus) {
        this.id = id;
        this.userId = userId;
        this.account = account;
        this.hash = hash;
        this.direction = direction;
        this.value = value;
        this.currency = currency;
        this.source_account = source_account;
        this.destination_account = destination_account;
        this.date = date;
        this.result = result;
        this.readStatus = readStatus;
    }

    public MsgBean() {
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSource_account() {
        return source_account;
    }

    public void setSource_account(String source_account) {
        this.source_account = source_account;
    }

    public String getDestination_account() {
        return destination_account;
    }

    public void setDestination_account(String destination_account) {
        this.destination_account = destination_account;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    /**
     * Only changes this object; a stored row keeps its old flag until the object is written back.
     */
    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }
}
