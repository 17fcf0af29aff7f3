package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * An extra US KYC entry.
 */
public class ExtraBean implements Serializable {

}
