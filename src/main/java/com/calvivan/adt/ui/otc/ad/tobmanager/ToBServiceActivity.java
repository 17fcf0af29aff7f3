/*
 * Shows the merchant service screen: the nickname, a masked account name, whether any payment
 * method is set, and a list of ads requested with status "0". onCreate binds the views, wires the
 * click listeners, then initData loads the cached user and starts two requests, getUserOtcInfo and
 * getOrderLists. The ad list is a single ArrayList that ToBServiceAdapter holds by reference, so
 * each response refills it in place. Child screens are opened for a result under request codes
 * 30600, 564 and 10086, and onActivityResult reacts to each of them.
 */
package com.calvivan.adt.ui.otc.ad.tobmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.account.AccountNewPayWayActivity;
import com.calvivan.adt.ui.otc.account.MerchantAuthorInfo;
import com.calvivan.adt.ui.otc.account.NickActivity;
import com.calvivan.adt.ui.otc.ad.AdAddActivity;
import com.calvivan.adt.ui.otc.ad.AllAdActivity;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.TextLimit;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ToBServiceActivity extends BaseActivity {
    /**
     * Shown only when the ad request fails; the other two views are hidden at the same time.
     */
    public RelativeLayout errorData;
    public SwipeRefreshLayout refreshLayout;
    //views
    private Toolbar toolbar;
    private TextView title;
    private TextView tv_see_all;
    private RecyclerView recyclerview;
    private LinearLayout ll_tob_message;
    private LinearLayout ll_payment_method;
    private LinearLayout ll_edit_name;
    public TextView tvNick;
    private LinearLayout ll_no_data;
    private TextView tv_message;
    //ad
    private ToBServiceAdapter adapter;
    /**
     * This instance is handed to the adapter in initData, so it must be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<AdBean> adBeanList = new ArrayList<>();
    private TextView tv_noset;
    /**
     * Read from SaveObjectTools under the key "userBean" and used for the account name in
     * getUserOtcInfo.
     */
    private UserBean userBean;

    /**
     * The order matters: initView assigns the fields that initListener and initData then
     * dereference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tob_service);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        tv_see_all = findViewById(R.id.tv_see_all);
        recyclerview = findViewById(R.id.recyclerview);
        ll_tob_message = findViewById(R.id.ll_tob_message);
        ll_payment_method = findViewById(R.id.ll_payment_method);
        ll_edit_name = findViewById(R.id.ll_edit_name);
        tvNick = findViewById(R.id.tv_nick);
        ll_no_data = findViewById(R.id.ll_no_data);
        tv_message = findViewById(R.id.tv_message);
        tv_noset = findViewById(R.id.tv_noset);
        errorData = findViewById(R.id.errorData);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        //刷新
        refreshLayout.setOnRefreshListener(() -> {
            getOrderLists();
        });
        // Passes the nickname shown now plus "from"="tob". The new name comes back under request
        // code 30600 in the "nickName" extra.
        ll_edit_name.setOnClickListener(v -> {
            String tob_nick = tvNick.getText().toString();
            Intent intent = new Intent(this, NickActivity.class);
            intent.putExtra("nickName", tob_nick);
            intent.putExtra("from", "tob");
            startActivityForResult(intent, 30600);
        });
        ll_tob_message.setOnClickListener(v -> startActivity(new Intent(this, MerchantAuthorInfo.class)));
        // Request code 564: onActivityResult reloads the user info on RESULT_OK, so tv_noset
        // reflects a newly added payment method.
        ll_payment_method.setOnClickListener(v -> {
            Intent main = new Intent(ToBServiceActivity.this, AccountNewPayWayActivity.class);
            startActivityForResult(main, 564);
        });
        tv_see_all.setOnClickListener(v -> startActivity(new Intent(this, AllAdActivity.class)));
        // The empty-state view also serves as the way into adding an ad.
        ll_no_data.setOnClickListener(v -> {
            Intent main = new Intent(ToBServiceActivity.this, AdAddActivity.class);
            startActivityForResult(main, 10086);
        });
    }

    private void initData() {
        title.setText(R.string.otc_tob_service);
        // This can be null if nothing was cached; getOrderLists reads it again in that case.
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");

        // The adapter must exist before getOrderLists runs, because its onNext calls
        // notifyDataSetChanged on it.
        adapter = new ToBServiceAdapter(this, adBeanList);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
        getUserOtcInfo();
        getOrderLists();
    }


    /**
     * Requests ads with status "0" and switches between three states: the list, the empty view and
     * the error view.
     */
    private void getOrderLists() {
        HashMap<String, String> hashMap = new HashMap<>();
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }
        hashMap.put("status", "0");
        // Base params are added after "status", so a base entry with the same key would replace
        // "0".
        hashMap.putAll(getBaseParams());
        OtcApi.getInstance().adList(hashMap).subscribe(new BaseSubscriber<List<AdBean>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable throwable) {
                // Both callbacks stop the refresh spinner, so a pull never stays spinning after a
                // reply or a failure.
                refreshLayout.setRefreshing(false);
                ll_no_data.setVisibility(View.GONE);
                recyclerview.setVisibility(View.GONE);
                errorData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(List<AdBean> data) {
                refreshLayout.setRefreshing(false);
                adBeanList.clear();
                adBeanList.addAll(data);
                // Exactly one of the three views is left visible. For example, an empty response
                // shows ll_no_data and hides the list and the error view.
                if (adBeanList.size() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    errorData.setVisibility(View.GONE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    errorData.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. tv_noset becomes visible when the
     * returned list is null or empty, and is hidden otherwise.
     */
    void getOtcPayWayList() {
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog progressDialog = builder.progress();

        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.putAll(getBaseParams());
        progressDialog.show();
        OtcApi.getInstance().getOtcPayWayList(hashMap).subscribe(new OriginalSubscriber<ArrayList<OtcPayWayListBean>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<OtcPayWayListBean> data, String msg) {
                progressDialog.dismiss();
                if (data != null && data.size() > 0) {
                    tv_noset.setVisibility(View.GONE);
                } else {
                    tv_noset.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                progressDialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }
    /**
     * 获取C端用户昵称,手机号Email,支付方式
     */
    void getUserOtcInfo() {

        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog progressDialog = builder.progress();

        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.putAll(getBaseParams());
        progressDialog.show();
        // Fills in the nickname, the masked account name and the "not set" hint from the merchant
        // info and the cached user.
        OtcApi.getInstance().getUserOtcInfo(hashMap).subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
            @Override
            public void onNext(MerchantBean data) {
                progressDialog.dismiss();
                if (notNull(data)) {
                    tvNick.setText(data.getNickName());
                    // A user name that passes CheckFormat.isEmail is masked with limitEmail; any
                    // other name is masked with limit3.
                    if (!CheckFormat.isEmail(userBean.getUserName())) {
                        tv_message.setText(TextLimit.limit3(userBean.getUserName()));
                    } else {
                        tv_message.setText(TextLimit.limitEmail(userBean.getUserName()));
                    }
                    if (data != null) { //支付方式
                        // The "not set" hint shows only when all four pay-way id getters return
                        // null. Any single non-null id hides it.
                        if (data.getAliPayId() == null && data.getWePayId() == null && data.getCardId() == null && data.getInteracId() == null) {
                            tv_noset.setVisibility(View.VISIBLE);
                        } else {
                            tv_noset.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                // On failure only the dialog is closed, and the views keep whatever text they had
                // before.
                progressDialog.dismiss();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful ad add only posts an ADDADG event with an empty payload. This screen does
        // not reload its list here; that is left to whoever subscribes.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADG, ""));
        } else if (requestCode == 564 && resultCode == RESULT_OK) {
            getUserOtcInfo();
        } else if (requestCode == 30600 && resultCode == RESULT_OK) {
            // Takes the new nickname from the returned intent's "nickName" extra and shows it
            // without calling the server.
            String name = data.getStringExtra("nickName");
            tvNick.setText(name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
