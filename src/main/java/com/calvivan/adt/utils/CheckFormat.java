package com.calvivan.adt.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class CheckFormat {

    /** 宽松判断：形如 名称@域名.后缀，用于区分邮箱账号和手机号账号 */
    private static final Pattern EMAIL_LOOSE = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** 严格判断：提交前的邮箱格式校验，后缀至少两个字母 */
    private static final Pattern EMAIL_STRICT = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_LOOSE.matcher(email.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL_STRICT.matcher(email.trim()).matches();
    }
}
