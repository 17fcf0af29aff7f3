/*
 * Declares a model class with no fields or methods, so its instances carry no data.
 */
package com.calvivan.adt.net.model;

public class ClosePayWayBean {
}
