/*
 * Models an order from another wallet: destination, order number, description, currency and amount
 * strings, plus a nested transaction description. TxJsonBean holds the transaction fields, with
 * AmountBean for a currency, value and issuer amount and a list of MemosBean entries that each
 * wrap one MemoBean of type and data text. The nested classes are static, so each can be created
 * without an enclosing instance. Every accessor just stores or returns its field.
 */
package com.calvivan.adt.net.model;

import java.util.List;

public class OtherOrderBean {
    private String destination;
    private String orderNo;
    private String orderDesc;
    private String currency;
    private String amount;
    /**
     * The top-level destination, currency and amount are separate from the values inside txJson;
     * nothing here copies or compares them.
     */
    private TxJsonBean txJson;

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public TxJsonBean getTxJson() {
        return txJson;
    }

    public void setTxJson(TxJsonBean txJson) {
        this.txJson = txJson;
    }

    public static class TxJsonBean {

        /**
         * Field names start with a capital letter, so a mapper that reads field names directly
         * uses keys such as Account and TransactionType, while the bean accessors are named
         * getAccount and getTransactionType.
         */
        private String Account;
        private String Destination;
        private String TransactionType;
        /**
         * Unlike the outer amount String, this amount is an object that names its currency, value
         * and issuer.
         */
        private AmountBean Amount;
        private String Fee;
        /**
         * Flags is a long, so a flag word above 2147483647 still fits as a positive value, whereas
         * Sequence and LastLedgerSequence are int.
         */
        private long Flags;
        private int Sequence;
        private int LastLedgerSequence;
        /**
         * Memos is a list of wrappers, so under field-name mapping each entry nests as an object
         * holding a Memo key rather than the type and data directly; the list is null until set.
         */
        private List<MemosBean> Memos;

        public String getAccount() {
            return Account;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }

        public String getDestination() {
            return Destination;
        }

        public void setDestination(String Destination) {
            this.Destination = Destination;
        }

        public String getTransactionType() {
            return TransactionType;
        }

        public void setTransactionType(String TransactionType) {
            this.TransactionType = TransactionType;
        }

        public AmountBean getAmount() {
            return Amount;
        }

        public void setAmount(AmountBean Amount) {
            this.Amount = Amount;
        }

        public String getFee() {
            return Fee;
        }

        public void setFee(String Fee) {
            this.Fee = Fee;
        }

        public long getFlags() {
            return Flags;
        }

        public void setFlags(long Flags) {
            this.Flags = Flags;
        }

        public int getSequence() {
            return Sequence;
        }

        public void setSequence(int Sequence) {
            this.Sequence = Sequence;
        }

        public int getLastLedgerSequence() {
            return LastLedgerSequence;
        }

        public void setLastLedgerSequence(int LastLedgerSequence) {
            this.LastLedgerSequence = LastLedgerSequence;
        }

        public List<MemosBean> getMemos() {
            return Memos;
        }

        public void setMemos(List<MemosBean> Memos) {
            this.Memos = Memos;
        }

        public static class AmountBean {

            private String currency;
            private String value;
            private String issuer;

            public String getCurrency() {
                return currency;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getIssuer() {
                return issuer;
            }

            public void setIssuer(String issuer) {
                this.issuer = issuer;
            }
        }

        public static class MemosBean {

            /**
             * Each wrapper holds exactly one MemoBean, which may be null.
             */
            private MemoBean Memo;

            public MemoBean getMemo() {
                return Memo;
            }

            public void setMemo(MemoBean Memo) {
                this.Memo = Memo;
            }

            public static class MemoBean {

                /**
                 * MemoType and MemoData are kept as text, and any encoding is left to the code
                 * that fills them.
                 */
                private String MemoType;
                private String MemoData;

                public String getMemoType() {
                    return MemoType;
                }

                public void setMemoType(String MemoType) {
                    this.MemoType = MemoType;
                }

                public String getMemoData() {
                    return MemoData;
                }

                public void setMemoData(String MemoData) {
                    this.MemoData = MemoData;
                }
            }
        }
    }
}
