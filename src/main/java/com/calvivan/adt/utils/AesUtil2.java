/*
 * Builds a check string by encrypting text with AesEBC under Constants.MD5KEY; encryptGET makes it
 * URL-friendly by mapping '+' to '-' and '/' to '_' and dropping '=' padding.
 */
package com.calvivan.adt.utils;

import com.calvivan.adt.common.Constants;

/**
 * 校验串：用Constants.MD5KEY作密钥AES加密（同AesEBC），POST用标准Base64，GET用URL安全的Base64
 */
public class AesUtil2 {

    public static String encryptPOST(String text) {
        try {
            return AesEBC.encrypt(Constants.MD5KEY, text);
        } catch (Exception e) {
            // Checked failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String encryptGET(String text) {
        return encryptPOST(text).replace('+', '-').replace('/', '_').replace("=", "");
    }
}
