/*
 * Computes an MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, plus a double
 * digest that hashes that hex text a second time.
 */
package com.calvivan.adt.utils;

import java.security.MessageDigest;

/**
 * MD5摘要（32位小写十六进制）
 */
public class MD5 {

    public static String getHash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads values
                // below 16, so 0x0a becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 两次MD5，用于手势密码 */
    public static String getHash2(String text) {
        return getHash(getHash(text));
    }
}
