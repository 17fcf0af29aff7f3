/*
 * Receives the result of the page's checkAddress script and turns it into a Wallet. If the wallet
 * address matches the stored account, it hands the wallet to ForgetWalletPwdActivity's handler as
 * a what-1 message, which leads to beginNet. Rejections show a toast on the UI thread.
 */
package com.calvivan.adt.ui.setting;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.Wallet;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.google.gson.Gson;

class WalletAddressCallback implements ValueCallback<String> {

    final ForgetWalletPwdActivity activity;

    WalletAddressCallback(ForgetWalletPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        try {
            // An empty result, or the literal text null that evaluateJavascript returns when the
            // script gives no value, counts as an invalid secret.
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.tradepass_fw_invakey)));
                return;
            }
            Gson gson = new Gson();
            Wallet wallet = gson.fromJson(value, Wallet.class);
            if (wallet == null) {
                activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.tradepass_fw_invakey)));
                return;
            }
            if (activity.userBean == null) {
                SaveObjectTools instance = SaveObjectTools.getInstance(activity);
                activity.userBean = (UserBean) instance.getObjectData("userBean");
            }
            // The account check is skipped when no stored user or account is available; beginNet
            // repeats it.
            if (activity.userBean != null && !TextUtils.isEmpty(activity.userBean.getAccount()) && !activity.userBean.getAccount().equals(wallet.getWallet().getAddress())) {
                activity.runOnUiThread(() -> activity.showToast(activity.getString(R.string.tradepass_fw_incorrectkey)));
                return;
            }
            Message message = new Message();
            message.what = 1;
            message.obj = wallet;
            activity.mHandlerAddress.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通过 value 收到 js 的回调结果
        Loggers.e("value data received");
    }
}
