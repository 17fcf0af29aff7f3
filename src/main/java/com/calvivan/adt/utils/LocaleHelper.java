/*
 * Switches the app language for a context and changes the process-wide default locale.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 切换应用语言
 */
public class LocaleHelper {

    /**
     * 返回使用language语言的Context（attachBaseContext中使用）
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // The default locale also drives locale-dependent formatting elsewhere, such as the
        // separators DecimalFormat uses.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copying keeps the resources' live configuration unchanged on the Android N and later
        // path.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        // Before Android N the resources are updated in place, so the same context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
