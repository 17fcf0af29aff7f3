/*
 * Callback through which the socket hands decoded messages to a registered listener.
 */
package com.calvivan.adt.net.webservice;

public interface OnDispatchMessage {
    void onMessage(Object msg);
}
