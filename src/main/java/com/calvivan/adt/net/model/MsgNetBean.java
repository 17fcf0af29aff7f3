/*
 * Read-only view of one payment of the user's wallet: its hash, date, direction, result, state,
 * amount, fee, ledger, memos and the two accounts with their real names. The amount is a nested
 * object holding currency and value, every value is text, and there are getters only.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A payment of the user's wallet.
 */
public class MsgNetBean implements Serializable {

    private String hash;
    private String date;
    private String direction;
    private String result;
    private String state;
    /**
     * Nested object rather than a string; it can be null, so check it before calling getValue or
     * getCurrency on it.
     */
    private AmountBean amount;
    private String fee;
    private String ledger;
    private String memos;
    private String source_account;
    private String destination_account;
    /**
     * Real names sit beside the account strings and may be null independently of them.
     */
    private String sourceRealName;
    private String destinationRealName;

    public String getHash() {
        return hash;
    }

    public String getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }

    public String getResult() {
        return result;
    }

    public String getState() {
        return state;
    }

    public AmountBean getAmount() {
        return amount;
    }

    public String getFee() {
        return fee;
    }

    public String getLedger() {
        return ledger;
    }

    public String getMemos() {
        return memos;
    }

    public String getSource_account() {
        return source_account;
    }

    public String getDestination_account() {
        return destination_account;
    }

    public String getSourceRealName() {
        return sourceRealName;
    }

    public String getDestinationRealName() {
        return destinationRealName;
    }

    /**
     * Amount of a payment.
     */
    public static class AmountBean implements Serializable {

        /**
         * Both are strings; value is not parsed here, so a caller must parse it before doing
         * arithmetic.
         */
        private String currency;
        private String value;

        public String getCurrency() {
            return currency;
        }

        public String getValue() {
            return value;
        }
    }
}
