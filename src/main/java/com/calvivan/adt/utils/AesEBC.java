/*
 * Encrypts UTF-8 text to Base64 AES/ECB/PKCS5 ciphertext and decrypts it back. Both methods derive
 * the same 16-byte key from the key string, so a value round-trips only with an identical key.
 */
package com.calvivan.adt.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEBC {


    /**
     * @param key  密钥
     * @param text 明文
     */
    public static String encrypt(String key, String text) throws Exception {
            byte[] bytes = key.getBytes("utf-8");
            // copyOf truncates or zero-pads to 16 bytes, giving AES-128; for example, a 20-byte
            // key keeps only its first 16 bytes.
            bytes = Arrays.copyOf(bytes, 16);
        SecretKeySpec kes = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] bt = text.getBytes("utf-8");
        cipher.init(Cipher.ENCRYPT_MODE, kes);
        bt = cipher.doFinal(bt);
        String bs = Base64Util.encode(bt);
        return bs;
    }


    public static String decrypt(String key, String text) throws Exception {
            byte[] bytes = key.getBytes("utf-8");
            bytes = Arrays.copyOf(bytes, 16);
        SecretKeySpec kes = new SecretKeySpec(bytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] bt = Base64Util.decode(text);
        cipher.init(Cipher.DECRYPT_MODE, kes);
        byte[] doFinal = cipher.doFinal(bt);
        String ss = new String(doFinal, "utf-8");
        return ss;
    }

}
