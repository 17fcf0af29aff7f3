/*
 * Declares an empty class with no fields or methods.
 */
package com.calvivan.adt.net.api;

public class CountryApi {
}
