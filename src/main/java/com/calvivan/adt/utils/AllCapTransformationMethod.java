/*
 * Shows input in upper case by swapping each a–z for the letter at the same index in A–Z at
 * display time only; other characters pass through unchanged.
 */
package com.calvivan.adt.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框内容显示为大写（只改变显示，不改变文本本身）
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
