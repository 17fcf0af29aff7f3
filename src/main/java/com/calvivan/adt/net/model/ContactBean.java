/*
 * Holds a contact's memo, account and linkId, and derives from the memo a pinyin form through
 * PinyinUtils.getPinyin plus that form's first character. Both derived values are recomputed from
 * memo on every getter call, so they follow later setMemo calls.
 */
package com.calvivan.adt.net.model;

import com.calvivan.adt.utils.PinyinUtils;

import java.io.Serializable;

public class ContactBean implements Serializable {

    private String memo;
    private String account;
    private String linkId;
    private String pinyin;
    private String headerWord;

    /**
     * Leaves pinyin and headerWord null, but their getters compute them from memo when called.
     */
    public ContactBean() {
    }

    /**
     * Computes pinyin and headerWord at once. substring(0, 1) throws if the pinyin of memo is
     * empty, so memo must yield at least one character.
     */
    public ContactBean(String memo, String account ) {
        this.memo = memo;
        this.account = account;
        this.pinyin = PinyinUtils.getPinyin(memo);
        this.headerWord = pinyin.substring(0, 1);
    }

    public ContactBean(String memo, String account, String linkId) {
        this.memo = memo;
        this.account = account;
        this.linkId = linkId;
        this.pinyin = PinyinUtils.getPinyin(memo);
        this.headerWord = pinyin.substring(0, 1);
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAccount() {
        return account;
    }

    /**
     * The value passed in, named address, is stored as account.
     */
    public void setAccount(String address) {
        this.account = address;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getPinyin() {
        // Overwrites the stored field on each call, so the value computed at construction is not
        // what gets returned.
        pinyin = PinyinUtils.getPinyin(memo);
        return pinyin;
    }



    public String getHeaderWord() {
        // Goes through getPinyin, so it also reflects the current memo and has the same non-empty
        // requirement as the constructors.
        headerWord = getPinyin().substring(0, 1);
        return headerWord;
    }

    @Override
    public String toString() {
        return "ContactBean{" +
                "memo='" + memo + '\'' +
                ", account='" + account + '\'' +
                ", linkId='" + linkId + '\'' +
                '}';
    }
}
