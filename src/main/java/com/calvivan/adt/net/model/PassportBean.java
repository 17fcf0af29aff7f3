package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * Passport pictures of the US KYC.
 */
public class PassportBean implements Serializable {

}
