/*
 * Holds one OTC order for display and signing: amounts and prices as text, status and times, pay
 * references, the buyer's pay-account lists and, for the seller, both single account fields and
 * lists. Only txJson and pass have setters; the rest are read-only. Java serialization is
 * customized so the txJson element travels as its JSON text: writeObject keeps it out of the
 * default field write and appends the string, and readObject reads the default fields first and
 * then parses that string back. The four nested classes each hold one pay account of a given kind.
 */
package com.calvivan.adt.net.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * An OTC order with the buyer's and seller's pay ways.
 * txJson is the transaction a seller signs; pass is set by the app only.
 */
public class OrderDetailBean implements Serializable {

    private String orderId;
    private String type;
    private String status;
    /**
     * Primitive boolean, so it reads false when the value was never set.
     */
    private boolean authType;
    private String currency;
    private String legalCurrency;
    /**
     * num, price and totalPrice are strings and nothing here checks that totalPrice equals num
     * times price; num 10 at price 2.5 shows 25 only if the given totalPrice says so.
     */
    private String num;
    private String price;
    private String totalPrice;
    private String createdTime;
    private String payTime;
    private String sendTime;
    private String updateTime;
    private String txnNo;
    private String payNo;
    /**
     * payways and adpayWays are two separate strings; their format is not parsed here.
     */
    private String payways;
    private String adpayWays;
    private String payAccount;
    private String payBankName;
    private String payDeteail;
    /**
     * Held in memory as a parsed element; serialization converts it to text and back through
     * writeObject and readObject below.
     */
    private JsonElement txJson;
    /**
     * Not transient, so defaultWriteObject includes it whenever this bean is serialized.
     */
    private String pass;
    private String buyerOtcNickName;
    private String buyerOtcRealName;
    private String buyerUserRealName;
    private String buyerEmail;
    private List<AliListBean> buyerAliList;
    private List<WxListBean> buyerWxList;
    private List<CardListBean> buyerCardList;
    private List<InteracListBean> buyerInteracList;
    private String sellerOtcNickName;
    private String sellerOtcRealName;
    private String sellerUserRealName;
    private String sellerEmail;
    /**
     * The seller's accounts appear twice, as single fields for each kind and as the lists below;
     * this class does not keep the two in step.
     */
    private String sellerAliNo;
    private String sellerAlipayId;
    private String sellerWeNo;
    private String sellerWepayId;
    private String sellerCardNo;
    private String sellerBankcardId;
    private String sellerCardBank;
    private String sellerCardAddress;
    private String sellerInteracAccount;
    private String sellerInteracId;
    private List<AliListBean> sellerAliList;
    private List<WxListBean> sellerWxList;
    private List<CardListBean> sellerCardList;
    private List<InteracListBean> sellerInteracList;

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAuthType() {
        return authType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLegalCurrency() {
        return legalCurrency;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getPayways() {
        return payways;
    }

    public String getAdpayWays() {
        return adpayWays;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public String getPayDeteail() {
        return payDeteail;
    }

    /**
     * Returns the element itself, so changes a caller makes to it show up in this order.
     */
    public JsonElement getTxJson() {
        return txJson;
    }

    public void setTxJson(JsonElement txJson) {
        this.txJson = txJson;
    }

    /**
     * Nulls txJson for the length of the default write so only null is recorded for that field,
     * then writes its text as one extra object after the fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonElement tx = txJson;
        txJson = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restores the element in finally, so the live order keeps its txJson even when the
            // default write throws.
            txJson = tx;
        }
        // Null stays null, otherwise the text form is written; an object whose member a is 1 goes
        // out as the string {"a":1}.
        out.writeObject(tx == null ? null : tx.toString());
    }

    /**
     * Reads in the same order as writeObject: default fields first, which leaves txJson null, then
     * the string.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String tx = (String) in.readObject();
        // Parsing yields a new element with the same content, not the instance that was written; a
        // null string keeps txJson null.
        txJson = tx == null ? null : new JsonParser().parse(tx);
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getBuyerOtcNickName() {
        return buyerOtcNickName;
    }

    public String getBuyerOtcRealName() {
        return buyerOtcRealName;
    }

    public String getBuyerUserRealName() {
        return buyerUserRealName;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    /**
     * List getters return the stored list itself, not a copy, and return null when no accounts
     * were given.
     */
    public List<AliListBean> getBuyerAliList() {
        return buyerAliList;
    }

    public List<WxListBean> getBuyerWxList() {
        return buyerWxList;
    }

    public List<CardListBean> getBuyerCardList() {
        return buyerCardList;
    }

    public List<InteracListBean> getBuyerInteracList() {
        return buyerInteracList;
    }

    public String getSellerOtcNickName() {
        return sellerOtcNickName;
    }

    public String getSellerOtcRealName() {
        return sellerOtcRealName;
    }

    public String getSellerUserRealName() {
        return sellerUserRealName;
    }

    public String getSellerEmail() {
        return sellerEmail;
    }

    public String getSellerAliNo() {
        return sellerAliNo;
    }

    public String getSellerAlipayId() {
        return sellerAlipayId;
    }

    public String getSellerWeNo() {
        return sellerWeNo;
    }

    public String getSellerWepayId() {
        return sellerWepayId;
    }

    public String getSellerCardNo() {
        return sellerCardNo;
    }

    public String getSellerBankcardId() {
        return sellerBankcardId;
    }

    public String getSellerCardBank() {
        return sellerCardBank;
    }

    public String getSellerCardAddress() {
        return sellerCardAddress;
    }

    public String getSellerInteracAccount() {
        return sellerInteracAccount;
    }

    public String getSellerInteracId() {
        return sellerInteracId;
    }

    public List<AliListBean> getSellerAliList() {
        return sellerAliList;
    }

    public List<WxListBean> getSellerWxList() {
        return sellerWxList;
    }

    public List<CardListBean> getSellerCardList() {
        return sellerCardList;
    }

    public List<InteracListBean> getSellerInteracList() {
        return sellerInteracList;
    }

    /**
     * An Alipay account.
     */
    public static class AliListBean implements Serializable {

        /**
         * One pay account of the first kind: its number, its id and the holder name.
         */
        private String aliNo;
        private String alipayId;
        private String name;

        public String getAliNo() {
            return aliNo;
        }

        public String getAlipayId() {
            return alipayId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A WeChat account.
     */
    public static class WxListBean implements Serializable {

        /**
         * Same shape as AliListBean: account number, id and holder name for the second kind.
         */
        private String weNo;
        private String wepayId;
        private String name;

        public String getWeNo() {
            return weNo;
        }

        public String getWepayId() {
            return wepayId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A bank card.
     */
    public static class CardListBean implements Serializable {

        /**
         * Bank card details: cardId through cardAddress describe the card, and the remaining
         * fields hold further bank details; nothing here requires any of them, so each may be
         * null.
         */
        private String cardId;
        private String cardNo;
        private String cardBank;
        private String cardName;
        private String cardAddress;
        private String areaType;
        private String account;
        private String bankName;
        private String beneficiaryAddress;
        private String instituionNo;
        private String transitNo;
        private String swiftcode;

        public String getCardId() {
            return cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCardBank() {
            return cardBank;
        }

        public String getCardName() {
            return cardName;
        }

        public String getCardAddress() {
            return cardAddress;
        }

        public String getAreaType() {
            return areaType;
        }

        public String getAccount() {
            return account;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBeneficiaryAddress() {
            return beneficiaryAddress;
        }

        public String getInstituionNo() {
            return instituionNo;
        }

        public String getTransitNo() {
            return transitNo;
        }

        public String getSwiftcode() {
            return swiftcode;
        }
    }

    /**
     * An Interac account.
     */
    public static class InteracListBean implements Serializable {

        /**
         * One pay account of the fourth kind: account, id and holder name.
         */
        private String interacAccount;
        private String interacId;
        private String name;

        public String getInteracAccount() {
            return interacAccount;
        }

        public String getInteracId() {
            return interacId;
        }

        public String getName() {
            return name;
        }
    }
}
