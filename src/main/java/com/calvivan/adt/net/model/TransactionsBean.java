/*
 * Wraps the list of trust line changes; getTransactions returns null when nothing filled the
 * field, so callers check it before use.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's trust line history.
 */
public class TransactionsBean implements Serializable {

    private List<TransactionBean> transactions;

    public List<TransactionBean> getTransactions() {
        return transactions;
    }
}
