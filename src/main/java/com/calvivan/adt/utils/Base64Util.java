/*
 * Android Base64 with NO_WRAP, so encoded output has no line breaks.
 */
package com.calvivan.adt.utils;

import android.util.Base64;

/**
 * Base64编解码（标准字母表，不换行）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
