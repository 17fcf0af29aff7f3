package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's Flink cards: status "0" still needs the web authorisation.
 */
public class FlinkBankCardBean implements Serializable {

    private String status;
    /**
     * Null when the reply has no list.
     */
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A Flink card; selected is "0" while it can still be added, select is the tick in the list.
     */
    public static class ListBean implements Serializable {

        private String id;
        /**
         * Not to be confused with select: this is a String from the reply, while select is a
         * boolean with a setter.
         */
        private String selected;
        private String bankName;
        private String account;
        /**
         * This is the only field with a setter, and it starts as false.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getSelected() {
            return selected;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAccount() {
            return account;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
