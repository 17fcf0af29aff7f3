/*
 * Declares a model type with no fields or methods, so its instances carry no data.
 */
package com.calvivan.adt.net.model;

public class OpenPayWayBean {
}
