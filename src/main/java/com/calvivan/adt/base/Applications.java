package com.calvivan.adt.base;

import android.app.Application;

/**
 * Holds the running Application. BaseApplication.onCreate sets CURRENT; until then it is null.
 */
public class Applications {

    public static Application CURRENT;

    /**
     * Returns CURRENT as is, so callers get null until it has been assigned.
     */
    public static Application getCurrent() {
        return CURRENT;
    }
}
