/*
 * Reads a string resource, returning the text "not found" when the id is -1.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.support.annotation.StringRes;

public class ResStringUtils {
    public static String getString(Context context, @StringRes int stringRes) {
        return (stringRes != -1) ? (context.getString(stringRes)) : (("not found"));
    }
}
