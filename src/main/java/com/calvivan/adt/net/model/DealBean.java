/*
 * Read-only record of one trade. Price and the two taker amounts are Strings, and formatTime is
 * kept as text, so nothing here parses or sorts by time.
 */
package com.calvivan.adt.net.model;

import java.io.Serializable;

/**
 * A trade in the market feed.
 */
public class DealBean implements Serializable {

    private String type;
    private String price;
    private String takerPaysValue;
    private String takerGetsValue;
    private String formatTime;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTakerPaysValue() {
        return takerPaysValue;
    }

    public String getTakerGetsValue() {
        return takerGetsValue;
    }

    public String getFormatTime() {
        return formatTime;
    }
}
