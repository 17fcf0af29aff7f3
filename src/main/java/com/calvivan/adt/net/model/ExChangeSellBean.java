package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A sell offer of the market list.
 */
public class ExChangeSellBean implements Serializable {

}
