/*
 * Hosts a transfer screen for one currency, configured from launch extras (currency, account, type
 * and scanned data) and shown as a fragment under a title naming the currency. When the type is
 * "1", the token list is fetched for the saved user's account and shown in a bottom dialog.
 * Picking a token swaps in a new fragment for that currency, and cancelling the dialog closes the
 * screen. A single registered callback receives result strings, either from a QR scan or from the
 * "bundle"/"name" extras of any returned activity result.
 */
package com.calvivan.adt.ui.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.QrUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ZzDialog;

import java.util.HashMap;
import java.util.List;

public class PayMoneyActivity extends BaseActivity {
    private UserBean userBean;
    public TextView title;
    private SaveObjectTools tools;
    public AppBarLayout layout_nav;
    private ZzDialog zzDialog;
    private String[] scanData;  //二维码扫描到的地址和提币金额

    /**
     * Single listener that each setCallback call replaces; while it is null, scan and activity
     * results are silently dropped.
     */
    private Callback callback;

    /**
     * Receives a result string plus a type tag: empty for QR scans, or the "name" extra for
     * activity results.
     */
    interface Callback {
        void callback(String result, String type);
    }


    @Override
    protected void beforeCrete() {
        initSystemBar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymoney);
        layout_nav = findViewById(R.id.appbar);
        String currency = getIntent().getStringExtra("currency");
        String account = getIntent().getStringExtra("account");
        String type = getIntent().getStringExtra("type");
        // May be null when the extra is absent; it is passed unchanged to every fragment this
        // screen creates.
        scanData = getIntent().getStringArrayExtra("scanData");

        PayMoneyActivity activity = this;
        // nav 栏处理
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> activity.finish());

        title = findViewById(R.id.title);
        // A missing or empty currency extra shows "--" in the title instead of a currency name.
        if (TextUtils.isEmpty(currency)) {
            title.setText(getString(R.string.paymoney_title, "--"));
        } else {
            title.setText(getString(R.string.paymoney_title, currency));
        }
        // On a fresh instance both fields are still null, so the shared store and the saved
        // "userBean" are always loaded here.
        if (!notNull(tools)) {
            tools = SaveObjectTools.getInstance(activity);
        }
        if (!notNull(userBean)) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        // 默认显示转账页面

        this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, PayAct2Fragment.newInstance(currency).buildAcont(account).setScanData(scanData)).commit();
        // 获取通证列表
        if ("1".equals(type)) {
            // Only type "1" asks the user to pick a token. The default fragment already added
            // above stays visible until a pick replaces it.
            getCurrencyList();
        } else if ("3".equals(type)) {
        }
    }

    /**
     * 没激活 通证功能弹窗
     */
    private void showActivateDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so its single button is the
        // only way out, and that button also closes this screen.
        zzDialog = new ZzDialog.Builder(this)
                .setCancelAble(false)
                .setCancelTouchout(false)
                .setMessage(getString(R.string.paymoney_str_info, "CADT"))
                .setBtnText(getString(R.string.flink_to_shouquan))
                .setOkListener(new ZzDialog.OnNoticeClickListener() {
                    @Override
                    public void onNotice(Object o, Dialog dialog, int i) {
                        dialog.dismiss();
                        PayMoneyActivity.this.finish();
                    }
                }).messageDialogTips();
        zzDialog.show();
    }


    /**
     * 通证选择列表
     */
    private void showCurrencySelectDialog(List<CurrencyBean> lists) {
        PayMoneyActivity activity = this;
        // The click index points into lists, so the dialog must show the items in the same order
        // as the list passed to currency().
        new CustomDialog.Builder(this)
                .gravity(Gravity.BOTTOM).cancelTouchOut(false)
                .setItemClickListener((o, dialog, index) -> {
                    // This replacement fragment gets only the currency and scanData; the launch
                    // account is not carried over, unlike in the default fragment.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, PayAct2Fragment.newInstance(lists.get(index).getCurrency()).setScanData(scanData)).commit();
                    activity.title.setText(activity.getString(R.string.paymoney_title, lists.get(index).getCurrency()));
                    dialog.dismiss();
                })
                .setCancelListener((o, dialog, index) -> {
                    dialog.dismiss();
                    // Cancelling the picker leaves no chosen token, so the whole screen is closed.
                    activity.finish();
                })
                .currency(lists)
                .show();
    }

    /**
     * 获取通证列表
     */
    private void getCurrencyList() {
        PayMoneyActivity activity = this;
        // Falls back to the saved user when onCreate has not loaded it; userAccountId below needs
        // a non-null user.
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(activity).getObjectData("userBean");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        // Base params are added last, so any base key named "userAccountId" would overwrite the
        // value set above.
        params.putAll(activity.getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(activity);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().tokenList(params)
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(activity.compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable throwable) {
                        // The progress dialog is dismissed on both the error path and the success
                        // path, so it never stays open after a reply.
                        dialog.dismiss();
                        activity.showToast(throwable.getMsg());
                    }

                    @Override
                    public void onNext(List<CurrencyBean> currencyBeans) {
                        dialog.dismiss();
                        // 弹出选择
                        activity.showCurrencySelectDialog(currencyBeans);
                    }
                });
    }

    // 扫码后把结果交给回调
    private void scan() {
        PayMoneyActivity activity = this;
        // Scan results are forwarded with an empty type tag, which tells them apart from activity
        // results that carry a name.
        QrUtils.getInstance(this).startScan(this, result -> {
            if (activity.callback != null) {
                activity.callback.callback(result, "");
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards any non-empty "bundle" extra whatever the requestCode or resultCode, using
        // "name" (possibly null) as the type tag.
        if (data != null) {
            String bundle = data.getStringExtra("bundle");
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(bundle)) {
                if (callback != null) callback.callback(bundle, name);
            }

        }
    }
}
