/*
 * Models one page of exchange history as a reply returns it. The page holds a marker and a list of
 * transactions. Each transaction holds its amounts as currency and value pairs, plus a list of
 * order results that reuse the same pair type. The nested classes are static, so a parser can
 * create them without an outer instance. All fields have getters only, so data enters through
 * deserialization and absent fields are null.
 */
package com.calvivan.adt.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of exchange history; marker asks for the next page.
 */
public class Historical2Beans implements Serializable {

    private String marker;
    private List<HisListBean> hisList;

    public String getMarker() {
        return marker;
    }

    public List<HisListBean> getHisList() {
        return hisList;
    }

    /**
     * One exchange transaction with its amounts and the orders it filled.
     */
    public static class HisListBean implements Serializable {

        private String hash;
        private String ledger;
        private String date;
        private String account;
        private String fee;
        private String offerType;
        private String transactionType;
        private String transactionResult;
        /**
         * Each of these six pairs a currency with a value String, and any of them may be null when
         * the reply omits it.
         */
        private AmountBean askAmount;
        private AmountBean bidAmount;
        private AmountBean createAmount;
        private AmountBean clinchAmount;
        private AmountBean clinchTotal;
        private AmountBean cancelAmount;
        /**
         * Stays null rather than empty when the reply has no such key.
         */
        private List<OrderResultsBean> orderResults;

        public String getHash() {
            return hash;
        }

        public String getLedger() {
            return ledger;
        }

        public String getDate() {
            return date;
        }

        public String getAccount() {
            return account;
        }

        public String getFee() {
            return fee;
        }

        public String getOfferType() {
            return offerType;
        }

        public String getTransactionType() {
            return transactionType;
        }

        public String getTransactionResult() {
            return transactionResult;
        }

        public AmountBean getAskAmount() {
            return askAmount;
        }

        public AmountBean getBidAmount() {
            return bidAmount;
        }

        public AmountBean getCreateAmount() {
            return createAmount;
        }

        public AmountBean getClinchAmount() {
            return clinchAmount;
        }

        public AmountBean getClinchTotal() {
            return clinchTotal;
        }

        public AmountBean getCancelAmount() {
            return cancelAmount;
        }

        public List<OrderResultsBean> getOrderResults() {
            return orderResults;
        }

        /**
         * An amount of a currency.
         */
        public static class AmountBean implements Serializable {

            private String currency;
            /**
             * Kept as text, so its precision is whatever the reply sent.
             */
            private String value;

            public String getCurrency() {
                return currency;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * An order filled by the transaction.
         */
        public static class OrderResultsBean implements Serializable {

            /**
             * The JSON key stays askAmount while the Java field is askAmountX. Renaming the field
             * is harmless, but changing the annotation value breaks parsing of this key.
             */
            @SerializedName("askAmount")
            private AmountBean askAmountX;
            /**
             * Same mapping for bidAmount: the annotation, not the field name, decides which key
             * fills it.
             */
            @SerializedName("bidAmount")
            private AmountBean bidAmountX;

            public AmountBean getAskAmountX() {
                return askAmountX;
            }

            public AmountBean getBidAmountX() {
                return bidAmountX;
            }
        }
    }
}
