/*
 * A TextWatcher that forwards each finished edit to one callback, so one instance added to several
 * input fields reports a change in any of them. Without a callback set, edits are ignored.
 */
package com.calvivan.adt.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 可同时挂在多个输入框上的TextWatcher，任一输入框内容变化后回调OnTextChange
 */
public class TextChange implements TextWatcher {

    public interface OnTextChange {
        void onTextChange(Editable editable);
    }

    private OnTextChange onTextChange;

    public void setOnTextChange(OnTextChange onTextChange) {
        this.onTextChange = onTextChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onTextChange != null) {
            onTextChange.onTextChange(s);
        }
    }
}
