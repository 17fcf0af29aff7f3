/*
 * Public mutable pair of an int position and a password string, filled by the constructor.
 */
package com.calvivan.adt.net.model;

public class PassPoint {
    public int positon;
    public String pwd;
    public PassPoint(int positon,String pwd){
        this.positon=positon;
        this.pwd=pwd;
    }
}
