/*
 * Shows the signed-in user's OTC payment methods in a list and lets the user add, edit, delete,
 * enable or disable them. On start the views are bound, the click handlers are attached and the
 * list is fetched. Each successful fetch stores the list and builds a new AccountNewPayWayAdapter
 * around that same list. Row taps come back through itemOnclickListener. Enabling or disabling
 * changes the row in place. Deleting, and returning with RESULT_OK from the add or edit screen
 * (request code 1092), fetches the whole list again.
 */
package com.calvivan.adt.ui.otc.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.ClosePayWayBean;
import com.calvivan.adt.net.model.OpenPayWayBean;
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.ToastUtils;
import com.calvivan.adt.widget.CustomDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加支付方式
 */
public class AccountNewPayWayActivity extends BaseActivity {

    private List<String> data = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView title;
    public TextView right;
    public Toolbar toolbar;
    public SmartRefreshLayout refreshLayout;
    private AccountNewPayWayAdapter adapter;
    private UserBean userBean;
    /**
     * Null until the first fetch succeeds. The adapter holds this same list instance, so a status
     * change made through adapter.setSelect is also seen here.
     */
    private ArrayList<OtcPayWayListBean> otcPayWayListBeans;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    private String wePayId;
    private String aliPayId;
    private String interacId;
    private String cardId;

    private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
        }
    };

    private AccountNewPayWayAdapter.ItemOnclickListener itemOnclickListener = new AccountNewPayWayAdapter.ItemOnclickListener() {

        @Override
        public void select(int position) {
            // A status of "1" means enabled, so tapping an enabled row disables it. Any other
            // status, including null, sends an enable request. The position indexes this list,
            // which is the adapter's list.
            if ("1".equals(otcPayWayListBeans.get(position).getStatus())) {
                closePayWay(otcPayWayListBeans.get(position).getId(), position);
            } else {
                openPayWay(otcPayWayListBeans.get(position).getId(), position);
            }
        }

        @Override
        public void edit(String id, String type, String areaType) {
            // Maps the row's type code to the "from" extra: for example "3" becomes "bank". A type
            // outside "1" to "4" is sent as an empty string. Passing the id tells the editing
            // screen which entry to load.
            String from = "";
            if (type.equals("1")) {
                from = "alipay";
            } else if (type.equals("2")) {
                from = "wechat";
            } else if (type.equals("3")) {
                from = "bank";
            } else if (type.equals("4")) {
                from = "interac";
            }
            startActivityForResult(new Intent(AccountNewPayWayActivity.this, AccountPayWayActivity.class).putExtra("from", from).putExtra("area", areaType).putExtra("id", id), 1092);
        }

        @Override
        public void delete(String id, String type) {
            // Deletion always waits for the user to confirm in a dialog, and the delete request is
            // sent only from the dialog's OK button.
            showConfirmDialog(id, type);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pay_way);
        // The order matters: initListener and initData use the views that initView looks up, and
        // initData starts the first fetch.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        right = findViewById(R.id.right);
        toolbar = findViewById(R.id.toolbar);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);
        title.setText(R.string.otc_account_pay_ways);
        right.setText(R.string.bank_add);
    }

    private void initListener() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the same limit of 10 that getOtcPayWayList uses to hide this button.
                // Before the first fetch succeeds the list is null, so adding is allowed.
                if (otcPayWayListBeans != null && otcPayWayListBeans.size() >= 10) {
                    return;
                }
                addPayWay();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountNewPayWayActivity.this.finish();
            }
        });
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        userBean = (UserBean) SaveObjectTools.getInstance(AccountNewPayWayActivity.this).getObjectData("userBean");
        getOtcPayWayList();
    }

    /**
     * haveData, noData and dataError each show exactly one of the list, the empty view and the
     * error view, and hide the other two.
     */
    private void haveData() {
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    private void noData() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    private void dataError() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }

    //新增收款方式
    private void addPayWay() {
        // Opens a bottom sheet with four choices. Note that choice 3 opens Interac and choice 4
        // opens bank, which is the reverse of type codes 3 (bank) and 4 (interac). No id is sent,
        // so the next screen starts a new entry, and request code 1092 makes a RESULT_OK return
        // refresh the list.
        new CustomDialog.Builder(AccountNewPayWayActivity.this).gravity(Gravity.BOTTOM).setCancelListener((a, customDialog, b) -> {
            customDialog.dismiss();
        }).setChoose1Listener((a, customDialog, b) -> {
            customDialog.dismiss();
            startActivityForResult(new Intent(AccountNewPayWayActivity.this, AccountPayWayActivity.class).putExtra("from", "alipay"), 1092);
        }).setChoose2Listener((a, customDialog, b) -> {
            customDialog.dismiss();
            startActivityForResult(new Intent(AccountNewPayWayActivity.this, AccountPayWayActivity.class).putExtra("from", "wechat"), 1092);
        }).setChoose3Listener((a, customDialog, b) -> {
            customDialog.dismiss();
            startActivityForResult(new Intent(AccountNewPayWayActivity.this, AccountPayWayActivity.class).putExtra("from", "interac"), 1092);
        }).setChoose4Listener((a, customDialog, b) -> {
            customDialog.dismiss();
            startActivityForResult(new Intent(AccountNewPayWayActivity.this, AccountPayWayActivity.class).putExtra("from", "bank"), 1092);
        }).payWay().show();
    }

    /**
     * 获取支付方式列表
     */
    void getOtcPayWayList() {
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        // The progress dialog cannot be dismissed by touching outside it. Both callbacks dismiss
        // it, so it stays up until the request finishes.
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getOtcPayWayList(map).subscribe(new OriginalSubscriber<ArrayList<OtcPayWayListBean>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<OtcPayWayListBean> otcPayWayListBeans, String msg) {
                dialog.dismiss();
                // Replaces the stored list before the count check. For example, 10 returned
                // entries hide the add button and 9 show it.
                AccountNewPayWayActivity.this.otcPayWayListBeans = otcPayWayListBeans;
                if (otcPayWayListBeans.size() >= 10) {
                    right.setVisibility(View.GONE);
                } else {
                    right.setVisibility(View.VISIBLE);
                }
                // A fresh adapter is built on every fetch, so row positions always refer to the
                // list that was just received.
                initAdapter(otcPayWayListBeans);
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                // On failure the previous list, adapter and add button are left as they were, and
                // only the message is shown.
                showToast(throwable.getMsg());
            }
        });
    }

    private void initAdapter(ArrayList<OtcPayWayListBean> otcPayWayListBeans) {
        adapter = new AccountNewPayWayAdapter(this, otcPayWayListBeans);
        // Replaces the layout manager set in initData with a new vertical one each time the
        // adapter is rebuilt.
        recyclerView.setLayoutManager(new LinearLayoutManager(AccountNewPayWayActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnclickListener(itemOnclickListener);
        adapter.notifyDataSetChanged();
    }

    private void showConfirmDialog(String id, String type) {
        new XyDialog2.Builder(AccountNewPayWayActivity.this).message(getString(R.string.ad_add_delinfo)).setPositiveButtonListener(getString(R.string.ad_add_ok), (dialogInterface, integer, bundle) -> {
            // Chooses the delete endpoint from the type code: 1 alipay, 2 wechat, 3 card, 4
            // interac. For any other code nothing is sent, but the dialog is still dismissed.
            if (type.equals("1")) {
                deleteAlipay(id);
            } else if (type.equals("2")) {
                deleteWepay(id);
            } else if (type.equals("3")) {
                deleteCard(id);
            } else if (type.equals("4")) {
                deleteInterac(id);
            }
            dialogInterface.dismiss();
        }).setNegativeButtonListener(getString(R.string.ad_add_cancel), (dialogInterface, integer, bundle) -> dialogInterface.dismiss()).createNoticeDialog().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add or edit screen (request 1092) refreshes the list. A
        // cancelled screen leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1092) {
            getOtcPayWayList();
        }
    }

    /**
     * 停用
     *
     * @param id
     */
    private void closePayWay(String id, int position) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        OtcApi.getInstance().closeOtcPayWay(map).subscribe(new OriginalSubscriber<ClosePayWayBean>(compositeDisposable) {
            @Override
            public void onNext(ClosePayWayBean closePayWayBean, String msg) {
                // Updates only the local row to "0" instead of fetching again. This relies on the
                // position still pointing to the same entry, meaning the list was not replaced
                // before the response arrived.
                adapter.setSelect(position, "0");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    /**
     * 启用
     *
     * @param id
     */
    private void openPayWay(String id, int position) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        OtcApi.getInstance().openOtcPayWay(map).subscribe(new OriginalSubscriber<OpenPayWayBean>(compositeDisposable) {
            @Override
            public void onNext(OpenPayWayBean openPayWayBean, String msg) {
                // Mirrors closePayWay: on success the row is set to "1" locally and redrawn.
                adapter.setSelect(position, "1");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    /**
     * 删除支付宝方式
     */
    private void deleteAlipay(String id) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        OtcApi.getInstance().deleteAlipay(map).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o, String msg) {
                // A successful delete fetches the list again, which removes the row and re-applies
                // the 10-entry add-button rule.
                getOtcPayWayList();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    /**
     * 删除微信方式
     */
    private void deleteWepay(String id) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        // Same flow as deleteAlipay, but calls the wechat delete endpoint.
        OtcApi.getInstance().deleteWepay(map).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o, String msg) {
                getOtcPayWayList();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    /**
     * 删除银行卡
     */
    private void deleteCard(String id) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        // Same flow as deleteAlipay, but calls the bank card delete endpoint.
        OtcApi.getInstance().deleteCard(map).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o, String msg) {
                getOtcPayWayList();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    /**
     * 删除Interac转账
     */
    private void deleteInterac(String id) {
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("id", id);
        map.putAll(getBaseParams());
        // Same flow as deleteAlipay, but calls the Interac delete endpoint.
        OtcApi.getInstance().deleteInterac(map).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o, String msg) {
                getOtcPayWayList();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                ToastUtils.showToast(AccountNewPayWayActivity.this, throwable.getMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

}
