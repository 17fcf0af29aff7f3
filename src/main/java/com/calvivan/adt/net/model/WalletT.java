/*
 * Serializable holder of one public boolean, wallet, false until set.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

public class WalletT implements Serializable {
    public boolean wallet;
}
