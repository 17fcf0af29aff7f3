/*
 * Masks names and ID numbers for display: a few characters stay visible and the rest become
 * asterisks, which one helper builds.
 */
package com.calvivan.adt.utils;

import android.text.TextUtils;

/**
 * 姓名、证件号脱敏显示
 */
public class NameUtil {

    /** 只显示首字，其余为*："Alice" → "A****" */
    public static String nameEncrypt(String name) {
        // Null, empty and one-character names are returned unchanged.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        return name.charAt(0) + stars(name.length() - 1);
    }

    /** 只显示前4位和后4位，其余为*；不足9位时只显示首尾各1位 */
    public static String idEncrypt(String id) {
        if (TextUtils.isEmpty(id) || id.length() < 3) {
            return id;
        }
        // An 18-character id keeps 4 characters at each end with 10 stars between; a 5-character
        // id keeps 1 at each end with 3 stars.
        int keep = id.length() > 8 ? 4 : 1;
        return id.substring(0, keep) + stars(id.length() - 2 * keep) + id.substring(id.length() - keep);
    }

    private static String stars(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
