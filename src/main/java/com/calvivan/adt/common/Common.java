/*
 * Stateless helpers for converting dp to pixels, reading the screen width, formatting timestamps,
 * and building the sorted string that request signatures are computed over.
 */
package com.calvivan.adt.common;

import android.content.Context;
import android.text.TextUtils;

import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 公共方法
 */
public class Common {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3dp gives 4.5
        // + 0.5 = 5px, and 10dp gives 15.5, which truncates to 15px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 屏幕宽度（像素） */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 时间戳转 yyyy-MM-dd HH:mm */
    public static String getTime(String timeStamp) {
        return TimeConverterUtil.timeStamp2Date(timeStamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * 待签名串：参数按名称升序排列，拼成 k1=v1&k2=v2 ；名称或值为空的参数和sign本身不参与签名
     */
    public static String getSigin(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the keys in case-sensitive natural order, so uppercase
        // sorts before lowercase. A null key in params throws NullPointerException. Example: {b=2,
        // a=1, sign=x, c=""} gives "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()) || "sign".equals(entry.getKey())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }
}
