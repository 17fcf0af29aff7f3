/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from a view's Context.
 * The two hide methods differ in which window token they pass and whether they first check
 * isActive.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/********************************
 * 功能：输入法
 ********************************/
public class SoftwareUtils {
    /** 隐藏键盘 */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    // 显示键盘
    public static void show(EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so the keyboard attaches to this field.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    // 隐藏键盘
    public static void hide(EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
