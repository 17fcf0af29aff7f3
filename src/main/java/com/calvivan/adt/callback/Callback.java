package com.calvivan.adt.callback;

import android.os.Bundle;

import com.calvivan.adt.net.model.CodeBean;

/**
 * OTC交易弹窗与页面之间的回调，按需重写
 */
public abstract class Callback {

    /** 提交，bundle为弹窗填写的数据或处理结果 */
    public void apply(Bundle bundle) {
    }

    /** 请求发送验证码 */
    public void apply() {
    }

    /** 验证码已发送 */
    public void getCode(CodeBean codeBean) {
    }

    /** 验证码发送失败，结束倒计时 */
    public void updateTimeOver(String msg) {
    }
}
