/*
 * A mutable pair of strings with public fields and no accessors.
 */
package com.calvivan.adt.net.model;

public class KeyValue {
    public String key;
    public String value;
}
