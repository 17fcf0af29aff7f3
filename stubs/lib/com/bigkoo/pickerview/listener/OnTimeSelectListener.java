// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView 4.x), which no
// registry serves here, in the form the app implements it.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Gets the date confirmed in a TimePickerView. Besides the date, the app's listeners take two ints,
 * a string and a view that none of them reads; this stand-in passes 0, 0, null and null.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, int clickView, int customJob, String sno, View v);
}
