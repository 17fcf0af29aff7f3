package com.calvivan.adt.common;

/**
 * 常量
 */
public class Constants {

    /**
     * 请求签名密钥，与服务端一致。可由系统属性 adt.md5.key 设置，未设置时用默认值。
     */
    public static final String MD5KEY = System.getProperty("adt.md5.key", "c4e1f0a9d27b4b65adt8e3d5f6a2b917");
}
