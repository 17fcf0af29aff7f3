/*
 * Lists the user's bound bank cards and handles adding, deleting and choosing the default card.
 * getMineBankList fills the RecyclerView with a MineBankAdapter. The adapter calls back into
 * delteBankCard and defaultBankCard, and both reload the list after success. The add button
 * fetches the Flink status and shows a dialog. From there the user goes either to Flink
 * authorization or FlinkBankListActivity, or to manual entry in AddBankCardActivity. Each of these
 * is started with REQUESTCODE. A RESULT_OK return, or a FLINK EventBus event from a logged-in
 * session, reloads the list.
 */
package com.calvivan.adt.ui.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.service.KycStatueService;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter casts its context to this class, so the adapter must only be created with this
 * activity.
 */
public class MineBankActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public TextView title;
    public TextView right;
    private UserBean userBean;
    /**
     * The last loaded list, kept for the ten-card limit on the add button. A failed load does not
     * clear it.
     */
    private List<MineBank> infoListBank;
    public RelativeLayout noData;
    public RelativeLayout errorData;

    /**
     * Shared with MineBankAdapter, so edit and check screens opened from a row also trigger a
     * reload on RESULT_OK.
     */
    public static final int REQUESTCODE = 10087;

    /**
     * Runs before onCreate sets the layout, so the system bar is set up first.
     */
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    /**
     * Besides finding the views, this starts KycStatueService every time the activity is created.
     */
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        right = findViewById(R.id.right);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);

        // 启动KYC状态服务
        startService(new Intent(MineBankActivity.this, KycStatueService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_mine);
        initView();
        // The guard prevents a second registration, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        title.setText(R.string.bank_title);
        right.setText(R.string.bank_add);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding is allowed only below ten cards (a null list counts as zero) and only
                // when the stored user's auth is "2". For example, with 9 cards and auth "2" the
                // Flink status is fetched. With 10 cards the limit toast is shown.
                if (infoListBank==null||infoListBank.size() < 10){
                    // 如果用户的认证状态符合添加绑卡的判断

                    if(notNull(userBean)&&notEmpty(userBean.getAuth())&&"2".equals(userBean.getAuth())){
                        getFlinkBankList();
                    }else{
                        showToast(getString(R.string.bank_tips));
                    }


                }else {
                    showToast(R.string.bank_must_3);
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Read from local storage here, after the click listener is set. The click handler reads
        // the field only when the user taps.
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");


        // The first load shows the progress dialog. The refresh listener is attached afterwards.
        getMineBankList(true);
        refreshLayout.setOnRefreshListener(mOnRefreshListener);

    }

    /**
     * A pull-to-refresh reloads without the blocking progress dialog. The lambda parameter hides
     * the field with the same name.
     */
    private OnRefreshListener mOnRefreshListener = refreshLayout -> getMineBankList(false);

    /**
     * 有数据
     */
    private void haveData(){
        // Exactly one of the list, empty view and error view is visible after any of these three
        // helpers runs.
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    /**
     * 没有数据
     */
    private void noData(){
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    /**
     * 数据异常
     */
    private void dataError(){
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }


    /**
     * 获取银行卡列表
     */
    public void getMineBankList(boolean isShowProgress) {
        // Sends the base parameters and replaces the adapter with a new one on each success. An
        // empty or null list shows the empty view. A failure shows the error view.
        Map<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(MineBankActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();

        if (isShowProgress) {
            progressDialog.show();
        }

        BankcardApi.getInstance().bankcardList(map)
                .subscribe(new BaseSubscriber<List<MineBank>>(compositeDisposable) {

                    @Override
                    public void onNext(List<MineBank> infoListBanks) {
                        // Stored before the empty check, so an empty result also resets the
                        // ten-card count.
                        infoListBank = infoListBanks;
                        progressDialog.dismiss();
                        // Finishes the spinner only when a pull-to-refresh is running, because the
                        // same method also serves the first load and reloads after actions.
                        if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }

                        SharedPref sharedPref = new SharedPref(MineBankActivity.this);
                        // The saved language decides which area name the adapter shows.
                        String language = (String) sharedPref.getData("language");
                        if (infoListBanks == null || infoListBanks.size()==0) {
                            noData();
                        }else {
                            haveData();
                            MineBankAdapter mineBankAdapter = new MineBankAdapter(MineBankActivity.this, infoListBanks, language);
                            recyclerView.setAdapter(mineBankAdapter);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressDialog.dismiss();
                        if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        dataError();
                    }
                });
    }

    /**
     * 删除银行卡
     */
    public void delteBankCard(String id) {
        // Deletes by "cardId". A success reloads the list without the progress dialog. A failure
        // keeps the list and shows the server message.
        Map<String, String> map = new HashMap<>();
        map.put("cardId", id);
        map.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(MineBankActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();

        progressDialog.show();

        BankcardApi.getInstance().deleteBankcard(map)
                .subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {

                    @Override
                    public void onNext(CodeBean codeBean) {
                        progressDialog.dismiss();
                        getMineBankList(false);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressDialog.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    /**
     * 设置默认银行卡
     */
    public void defaultBankCard(String id) {
        // Marks a card as default by "cardId" and reloads on success.
        Map<String, String> map = new HashMap<>();
        map.put("cardId", id);
        map.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(MineBankActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();

        progressDialog.show();

        BankcardApi.getInstance().setDefaultBankcard(map)
                .subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {

                    @Override
                    public void onNext(CodeBean codeBean) {
                        progressDialog.dismiss();
                        getMineBankList(false);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressDialog.dismiss();
                        // Unlike delete, a failure here swaps the list for the error view.
                        dataError();
                    }
                });
    }

    /**
     * 获取Flink授权银行卡数据
     */
    private void getFlinkBankList() {
        // Fetches only the Flink status and passes the whole response to the choice dialog.
        Map<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(MineBankActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();

        BankcardApi.getInstance().flinkBankCardList(map).subscribe(new BaseSubscriber<FlinkBankCardBean>(compositeDisposable) {
            @Override
            public void onNext(FlinkBankCardBean flinkBankCardBean) {
                progressDialog.dismiss();
                showFlinkDialog(flinkBankCardBean);
            }

            @Override
            public void onError(ResponThrowable e) {
                progressDialog.dismiss();
            }
        });
    }


    private void showFlinkDialog(FlinkBankCardBean flinkBankCardBean) {
        new CustomDialog.Builder(this)
                .setChoose1Listener((view, dialog, which) -> {
                    dialog.dismiss();
                    // Status "0" opens the Flink authorization page. Statuses "1", "2" and "4"
                    // open FlinkBankListActivity. Any other status only closes the dialog.
                    if ("0".equals(flinkBankCardBean.getStatus())) {
                        // 授权
                        Intent intent = new Intent(MineBankActivity.this, WebViewActivity.class);
                        intent.putExtra("TYPE", "flink");
                        startActivityForResult(intent, REQUESTCODE);
                    } else if ("1".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(MineBankActivity.this, FlinkBankListActivity.class), REQUESTCODE);
                    } else if ("2".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(MineBankActivity.this, FlinkBankListActivity.class), REQUESTCODE);
                    } else if ("4".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(MineBankActivity.this, FlinkBankListActivity.class), REQUESTCODE);
                    }
                }).setChoose2Listener((view, dialog, which) -> {
            // The second choice always opens manual card entry, whatever the Flink status.
            startActivityForResult(new Intent(MineBankActivity.this, AddBankCardActivity.class), REQUESTCODE);
            dialog.dismiss();
        }).max(false).gravity(Gravity.CENTER).margin(50).showFlink().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any screen started with REQUESTCODE, including those opened by the adapter,
        // trigger a reload only on RESULT_OK.
        if (REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
            getMineBankList(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(EventBusType busType) {
        // Ignores other event types and reloads only for a logged-in user. The main thread mode
        // lets it touch the views directly.
        if (busType.getBusType() == EventBusType.BusType.FLINK && LoginStatus.getInstance().isLogin()) {
            getMineBankList(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
