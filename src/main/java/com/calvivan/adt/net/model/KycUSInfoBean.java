package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * US KYC data.
 */
public class KycUSInfoBean implements Serializable {

}
