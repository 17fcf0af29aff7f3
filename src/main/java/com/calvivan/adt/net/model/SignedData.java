/*
 * Holds a signed transaction as text together with its hash and an orderAdId.
 */
package com.calvivan.adt.net.model;

public class SignedData {
    /**
     * The three values are set independently, so setting a new transaction leaves hash as it was.
     */
    private String signedTransaction;
    private String hash;
    private String orderAdId;

    public String getOrderAdId() {
        return orderAdId;
    }

    public void setOrderAdId(String orderAdId) {
        this.orderAdId = orderAdId;
    }

    public String getSignedTransaction() {
        return signedTransaction;
    }

    public void setSignedTransaction(String signedTransaction) {
        this.signedTransaction = signedTransaction;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        // Prints signedTransaction and hash only, so orderAdId never appears in this text.
        return "SignedData{" +
                "signedTransaction='" + signedTransaction + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }
}
