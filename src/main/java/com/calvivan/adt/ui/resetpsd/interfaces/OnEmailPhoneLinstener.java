package com.calvivan.adt.ui.resetpsd.interfaces;

/**
 * 重置密码页面，切换邮箱电话的接口
 */
public interface OnEmailPhoneLinstener {
    //切换到邮箱
    void toEmail();

    //切换到手机
    void toPhone();
}
