/*
 * Holds strings for a pair: pair, all, allLeft and allRight, then left, leftAcount and leftLimit
 * with their right-side counterparts. Every accessor stores or returns its field unchanged.
 */
package com.calvivan.adt.net.model;

public class PairBean2 {
    /**
     * Fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String pair ;
    String all;
    String allLeft;
    String allRight;
    String left;
    String leftAcount;
    String leftLimit;

    public String getLeftLimit() {
        return leftLimit;
    }

    public void setLeftLimit(String leftLimit) {
        this.leftLimit = leftLimit;
    }

    public String getRightLimit() {
        return rightLimit;
    }

    public void setRightLimit(String rightLimit) {
        this.rightLimit = rightLimit;
    }

    /**
     * rightLimit is declared below its accessors; field position has no effect in Java, so it is
     * an ordinary field like the rest.
     */
    String rightLimit;


    String right;
    String rightAcount;

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getAllLeft() {
        return allLeft;
    }

    public void setAllLeft(String allLeft) {
        this.allLeft = allLeft;
    }

    public String getAllRight() {
        return allRight;
    }

    public void setAllRight(String allRight) {
        this.allRight = allRight;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getLeftAcount() {
        return leftAcount;
    }

    public void setLeftAcount(String leftAcount) {
        this.leftAcount = leftAcount;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getRightAcount() {
        return rightAcount;
    }

    public void setRightAcount(String rightAcount) {
        this.rightAcount = rightAcount;
    }
}
