// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView 4.x), which no
// registry serves here.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * Builds a TimePickerView that hands the confirmed date to the listener.
 */
public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    /** Which of year, month, day, hour, minute, second are shown. */
    private boolean[] mType = new boolean[]{true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mType, mListener);
    }
}
