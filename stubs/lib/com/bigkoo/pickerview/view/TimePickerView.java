// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView 4.x), which no registry
// serves here: a dialog with Android's date picker (and time picker when hours, minutes or seconds
// are asked for) whose OK hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final AlertDialog mDialog;

    public TimePickerView(Context context, boolean[] type, final OnTimeSelectListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = type[0] || type[1] || type[2] ? new DatePicker(context) : null;
        final TimePicker timePicker = type[3] || type[4] || type[5] ? new TimePicker(context) : null;
        if (datePicker != null) {
            content.addView(datePicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            content.addView(timePicker);
        }
        mDialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Calendar calendar = Calendar.getInstance();
                    if (datePicker != null) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                    if (timePicker != null) {
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());
                        // Seconds are always 0 here, even when type[5] asks for them; the
                        // library's picker lets the user choose the seconds.
                        calendar.set(Calendar.SECOND, 0);
                    }
                    if (listener != null) {
                        listener.onTimeSelect(calendar.getTime(), 0, 0, null, null);
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
