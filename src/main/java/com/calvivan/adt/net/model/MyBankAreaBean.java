package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A bank area.
 */
public class MyBankAreaBean implements Serializable {

}
