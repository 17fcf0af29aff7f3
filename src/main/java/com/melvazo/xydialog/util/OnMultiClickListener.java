/*
 * Drops clicks within 2000 ms of the last accepted one and passes the rest to onMultiClick, which
 * subclasses implement instead of onClick.
 */
package com.melvazo.xydialog.util;

import android.view.View;

import java.util.Calendar;

/**
 * 单击事件拦截
 * 防两秒内多次响应同一事件
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔需大于2000毫秒
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater, so a click exactly 2000 ms later is dropped; dropped clicks leave
        // lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    /**
     * 响应的事件处理对象
     */
    public abstract void onMultiClick(View v);

}
