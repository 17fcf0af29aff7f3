/*
 * Shows the password strength verdict from RegularUtils in the activity's tv_level label. Weak,
 * center and high each show the label with their own text and color, and others hides it.
 */
package com.calvivan.adt.ui.setting;

import android.view.View;

import com.calvivan.adt.R;
import com.calvivan.adt.net.common.RegularUtils;

//密码强度
class WalletLevelCallback implements RegularUtils.RegularCallback {

    final ForgetWalletPwdActivity activity;

    WalletLevelCallback(ForgetWalletPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void weak() {
        activity.tv_level.setVisibility(View.VISIBLE);
        activity.tv_level.setText(R.string.setting_wallet_L);
        activity.tv_level.setTextColor(activity.getResources().getColor(R.color.theme));
    }

    @Override
    public void center() {
        activity.tv_level.setVisibility(View.VISIBLE);
        activity.tv_level.setText(R.string.setting_wallet_M);
        activity.tv_level.setTextColor(activity.getResources().getColor(R.color.color_FF8C40));
    }

    @Override
    public void high() {
        activity.tv_level.setVisibility(View.VISIBLE);
        activity.tv_level.setText(R.string.setting_wallet_H);
        activity.tv_level.setTextColor(activity.getResources().getColor(R.color.color_60A847));
    }

    @Override
    public void others() {
        // The label is hidden, not cleared, for verdicts outside the three levels; the next graded
        // verdict shows it again.
        activity.tv_level.setVisibility(View.GONE);
    }
}
