/*
 * Holds one advertisement entry as plain data: order limits, price, amounts, the publisher's
 * identity and status, and a nested set of payment-method lists. Every value goes in through a
 * setter and comes back through a getter with no checks or conversion, so whatever a setter
 * receives, null included, is what the getter returns. Payment details hang off adPayWayMo, whose
 * inner classes group card, Wx, Interac and Ali entries into four separate lists. Every class in
 * the tree implements Serializable, so a whole entry can be passed on as one object.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

public class AdHomeBean implements Serializable {

    /**
     * Amounts, limits and the price are kept as strings. Any arithmetic, any comparison of
     * limitMin against limitMax, or any formatting must parse them first, and a value that was
     * never set stays null.
     */
    private String issuer;
    private String limitMax;
    private String legalCurrency;
    private String price;
    private String leftNum;
    private String latelyNum;
    /**
     * succPercent is the one float field, so it reads 0.0f when never set, where the string fields
     * read null.
     */
    private float succPercent;
    private String limitMin;
    private String currency;
    private String num;
    private String type;
    private String userId;
    private String orderId;
    private String otcUserName;
    private String status;
    /**
     * payWays is a single string kept apart from the structured lists in adPayWayMo, and nothing
     * here keeps the two consistent.
     */
    private String payWays;
    /**
     * 是否实名认证：true 表示实名认证通过；false 表示未通过
     */
    private boolean authType;
    /**
     * Null until setAdPayWayMo is called, so callers must check it before reaching into its lists.
     */
    private AdPayWayMoEntity adPayWayMo;

    public String getLatelyNum() {
        return latelyNum;
    }

    public void setLatelyNum(String latelyNum) {
        this.latelyNum = latelyNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOtcUserName() {
        return otcUserName;
    }

    public void setOtcUserName(String otcUserName) {
        this.otcUserName = otcUserName;
    }

    public String getLimitMax() {
        return limitMax;
    }

    public void setLimitMax(String limitMax) {
        this.limitMax = limitMax;
    }

    public String getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(String limitMin) {
        this.limitMin = limitMin;
    }

    public String getLegalCurrency() {
        return legalCurrency;
    }

    public void setLegalCurrency(String legalCurrency) {
        this.legalCurrency = legalCurrency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public String getPayWays() {
        return payWays;
    }

    public void setPayWays(String payWays) {
        this.payWays = payWays;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getSuccPercent() {
        return succPercent;
    }

    public void setSuccPercent(float succPercent) {
        this.succPercent = succPercent;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAuthType() {
        return authType;
    }

    public void setAuthType(boolean authType) {
        this.authType = authType;
    }

    public void setAdPayWayMo(AdPayWayMoEntity adPayWayMo) {
        this.adPayWayMo = adPayWayMo;
    }

    public AdPayWayMoEntity getAdPayWayMo() {
        return adPayWayMo;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing AdHomeBean and
     * can only be built through one (outer.new AdPayWayMoEntity()). Serializing an instance also
     * writes that enclosing bean. Each of the four lists is null until set and may be set
     * independently of the others.
     */
    public class AdPayWayMoEntity implements Serializable {

        /**
         * The lists are held by reference: each setter keeps the list it is given and each getter
         * hands back that same list. A change made through either side therefore shows up in the
         * bean.
         */
        private List<CardListEntity> cardList;
        private List<WxListEntity> wxList;
        private List<InteracListEntity> interacList;
        private List<AliListEntity> aliList;

        public void setCardList(List<CardListEntity> cardList) {
            this.cardList = cardList;
        }

        public void setWxList(List<WxListEntity> wxList) {
            this.wxList = wxList;
        }

        public void setInteracList(List<InteracListEntity> interacList) {
            this.interacList = interacList;
        }

        public void setAliList(List<AliListEntity> aliList) {
            this.aliList = aliList;
        }

        /**
         * Returns null when setCardList was never called. The same holds for the other three list
         * getters.
         */
        public List<CardListEntity> getCardList() {
            return cardList;
        }

        public List<WxListEntity> getWxList() {
            return wxList;
        }

        public List<InteracListEntity> getInteracList() {
            return interacList;
        }

        public List<AliListEntity> getAliList() {

            return aliList;
        }


        /**
         * Nested one level deeper, so an instance needs an enclosing AdPayWayMoEntity, which in
         * turn needs an AdHomeBean. It holds one bank-card entry as twelve independent strings,
         * and no field is checked against or derived from another.
         */
        public class CardListEntity implements Serializable {

            /**
             * bankName and cardBank, like account and cardNo, are separate fields with no link
             * between them, so setting one leaves the other unchanged.
             */
            private String areaType;
            private String account;
            private String cardNo;
            private String beneficiaryAddress;
            private String bankName;
            private String transitNo;
            private String swiftcode;
            private String instituionNo;
            private String cardId;
            private String cardBank;
            private String cardName;
            private String cardAddress;

            public void setCardAddress(String cardAddress) {
                this.cardAddress = cardAddress;
            }

            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public void setCardBank(String cardBank) {
                this.cardBank = cardBank;
            }

            public void setAreaType(String areaType) {
                this.areaType = areaType;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public void setInstituionNo(String instituionNo) {
                this.instituionNo = instituionNo;
            }

            public void setSwiftcode(String swiftcode) {
                this.swiftcode = swiftcode;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public void setTransitNo(String transitNo) {
                this.transitNo = transitNo;
            }

            public void setBeneficiaryAddress(String beneficiaryAddress) {
                this.beneficiaryAddress = beneficiaryAddress;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getCardAddress() {
                return cardAddress;
            }

            public String getCardName() {
                return cardName;
            }

            public String getCardBank() {
                return cardBank;
            }

            public String getAreaType() {
                return areaType;
            }

            public String getCardId() {
                return cardId;
            }

            public String getInstituionNo() {
                return instituionNo;
            }

            public String getSwiftcode() {
                return swiftcode;
            }

            public String getBankName() {
                return bankName;
            }

            public String getTransitNo() {
                return transitNo;
            }

            public String getBeneficiaryAddress() {
                return beneficiaryAddress;
            }

            public String getCardNo() {
                return cardNo;
            }

            public String getAccount() {
                return account;
            }
        }

        /**
         * Three strings set and read independently. Like the other entry classes, an instance must
         * be created through an enclosing AdPayWayMoEntity.
         */
        public class WxListEntity implements Serializable {

            private String weNo;
            private String name;
            private String wepayId;

            public void setWepayId(String wepayId) {
                this.wepayId = wepayId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setWeNo(String weNo) {
                this.weNo = weNo;
            }

            public String getWepayId() {
                return wepayId;
            }

            public String getName() {
                return name;
            }

            public String getWeNo() {
                return weNo;
            }
        }

        /**
         * Has the same shape as the Wx and Ali entries, with a name plus an account and an id
         * field. The three classes share no base type, so code that handles them must treat each
         * one separately.
         */
        public class InteracListEntity implements Serializable {

            private String interacAccount;
            private String name;
            private String interacId;

            public void setName(String name) {
                this.name = name;
            }

            public void setInteracId(String interacId) {
                this.interacId = interacId;
            }

            public void setInteracAccount(String interacAccount) {
                this.interacAccount = interacAccount;
            }

            public String getName() {
                return name;
            }

            public String getInteracId() {
                return interacId;
            }

            public String getInteracAccount() {
                return interacAccount;
            }
        }

        /**
         * Three independent strings. As with the other entries, a null from a getter means that
         * field was never set.
         */
        public class AliListEntity implements Serializable {

            private String aliNo;
            private String name;
            private String alipayId;

            public void setAliNo(String aliNo) {
                this.aliNo = aliNo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setAlipayId(String alipayId) {
                this.alipayId = alipayId;
            }

            public String getAliNo() {
                return aliNo;
            }

            public String getName() {
                return name;
            }

            public String getAlipayId() {
                return alipayId;
            }
        }
    }

}
