/*
 * Formats a numeric timestamp string as date text in the device's default locale and time zone.
 */
package com.calvivan.adt.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳转日期文本
 */
public class TimeConverterUtil {

    public static String timeStamp2Date(String timeStamp) {
        return timeStamp2Date(timeStamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳（毫秒；不超过10位时按秒）按format格式化；不是数字的文本原样返回
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(timeStamp.trim());
        } catch (NumberFormatException e) {
            return timeStamp;
        }
        // The digit count picks the unit: "1700000000" has 10 digits, is read as seconds and
        // multiplied by 1000, while a 13-digit value is used as milliseconds. A minus sign counts
        // toward the length.
        if (timeStamp.trim().length() <= 10) {
            time = time * 1000;
        }
        // A new SimpleDateFormat is built on each call because that class is not thread-safe to
        // share.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
