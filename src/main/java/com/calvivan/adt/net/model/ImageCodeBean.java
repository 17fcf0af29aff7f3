package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A picture captcha: the Base64 image and the id to send back with the typed text.
 */
public class ImageCodeBean implements Serializable {

    private String imagestr;
    /**
     * No serialVersionUID is declared, so changing these fields breaks reading copies serialized
     * earlier.
     */
    private String machineId;

    public String getImagestr() {
        return imagestr;
    }

    public String getMachineId() {
        return machineId;
    }
}
