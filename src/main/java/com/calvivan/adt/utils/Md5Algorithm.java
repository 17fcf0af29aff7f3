/*
 * Signs a request by appending the key to the content and uppercasing the MD5 hex digest.
 */
package com.calvivan.adt.utils;

/**
 * 请求签名：MD5(待签名串 + "&key=" + 密钥)，32位大写十六进制。
 * 待签名串由Common.getSigin生成。
 */
public class Md5Algorithm {

    public String sign(String content, String key) {
        return MD5.getHash(content + "&key=" + key).toUpperCase();
    }
}
