/*
 * Sends error and info messages to the Android log under one fixed tag, and prints a null message
 * as the text "null".
 */
package com.calvivan.adt.utils;

import android.util.Log;

/**
 * 日志输出，统一TAG
 */
public class Loggers {

    private static final String TAG = "adt";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
