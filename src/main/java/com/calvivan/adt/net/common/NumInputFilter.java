/*
 * Limits an Android text field to a plain decimal number with at most mLeft digits before the
 * point and mRight after it (16 and 4 by default). filter builds the text the edit would produce
 * and returns "" to drop the whole insertion, source to accept it, or null when nothing is
 * inserted so that deletions pass.
 */
package com.calvivan.adt.net.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Description:限制输入最大位数
 */

public class NumInputFilter implements InputFilter {

    private int mLeft = 16;
    private int mRight = 4;
    private String digs = "1234567890.0";

    public NumInputFilter() {
        this.mLeft = 16;
        this.mRight = 4;
    }

    public NumInputFilter(int left, int right) {
        this.mLeft = left;
        this.mRight = right;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            for (int i = 0; i < source.length(); i++) {
                if (!digs.contains(String.valueOf(source.charAt(i)))) {
                    return "";
                }
            }
            StringBuilder sb = new StringBuilder(dest);
            sb.replace(dstart, dend, source.toString());
            if (sb.indexOf(".") != sb.lastIndexOf(".")) {
                return "";
            }
            // split drops a trailing empty part, so "12." gives one part and only the left limit
            // applies; with mRight 4, typing "7" after "12.3456" gives a five-digit right part and
            // is rejected.
            String[] texts = sb.toString().split("\\.");
            if (texts.length == 2) {
                if (texts[1].length() > mRight) {
                    return "";
                } else if (texts[0].length() > mLeft) {
                    return "";
                }
            }
            if (texts.length == 1) {
                if (texts[0].length() > mLeft){
                    return "";
                }
            }
            return source;
        }
        return null;

    }
}
