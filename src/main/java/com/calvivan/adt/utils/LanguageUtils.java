/*
 * Returns the language code of the first locale in the current resource configuration, reading
 * LocaleList from Android N on and the older locale field before that.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * 当前界面语言
 */
public class LanguageUtils {

    /** 当前资源使用的语言代码，如 "en"、"zh"、"fr" */
    public static String getCountry(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return locale.getLanguage();
    }
}
