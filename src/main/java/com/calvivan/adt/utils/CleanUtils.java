/*
 * Clears locally stored user data. Each getInstance call returns a new object holding the
 * application context, and both methods write with commit and return this, so calls can be
 * chained.
 */
package com.calvivan.adt.utils;

import android.content.Context;

/**
 * 退出登录时清除本地用户数据
 */
public class CleanUtils {

    private final Context context;

    private CleanUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CleanUtils getInstance(Context context) {
        return new CleanUtils(context);
    }

    /** 清除SaveObjectTools缓存的全部对象（用户信息、余额、商家信息等） */
    public CleanUtils clearAll() {
        // The whole SaveObjectTools preferences file is emptied, not just selected keys.
        context.getSharedPreferences(SaveObjectTools.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        return this;
    }

    /** 清除登录会话的三项配置：token、钱包密码状态、OTC开关 */
    public CleanUtils clearUserInfo3() {
        context.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .remove("apptoken")
                .remove("walletStatus")
                .remove("isopen")
                .commit();
        return this;
    }
}
