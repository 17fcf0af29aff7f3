package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A buy offer of the market list.
 */
public class ExChangeBuyBean implements Serializable {

}
