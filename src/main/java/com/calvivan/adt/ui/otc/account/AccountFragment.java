/*
 * Shows the account screen: merchant order statistics, the merchant certification badge, bound
 * payment methods and the KYC grade, filled from two server calls. Every refresh goes through
 * initData, reached from onResume, from onHiddenChanged when shown, and from setUserVisibleHint
 * when visible. initData loads the cached user from SaveObjectTools and then fires getUserOtcInfo
 * and getUserInfo, whose subscribers write into the views. getUserOtcInfo also stores the payment
 * ids and the auth code in fields that the click listeners read later. Activity results with known
 * request codes either reload the merchant data or change a label directly.
 */
package com.calvivan.adt.ui.otc.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.kyc.KycOneActivity;
import com.calvivan.adt.ui.otc.account.merchantcerify.MerchantCertifyActivity1;
import com.calvivan.adt.ui.otc.ad.tobmanager.ToBServiceActivity;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by OtcMainActivity, because initView and the certify listener cast getActivity()
 * to that class.
 */
public class AccountFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores its single string argument.
     */
    public static final String ARGUMENT = "argument";

    private ViewGroup mView;

    public TextView tvNick, title;
    public LinearLayout ll_wechat, ll_bank, ll_alipay, ll_interac, ll_merchant_certify, ll_nick;
    public LinearLayout ll_payway, ll_grade;
    public TextView tv_payway, tv_grade, tv_auth, tv_tob;
    public TextView tv_all_orders, tv_month_orders, tv_percent, tv_wechat, tv_bank, tv_alipay, tv_interace;
    public Toolbar toolbar;

    /**
     * Cached login user, read from SaveObjectTools under "userBean" only while this field is null;
     * its user name fills tvNick after each merchant response.
     */
    UserBean userBean;
    SaveObjectTools tools;
    /**
     * Stays null until the first merchant response arrives, and the certify click handler ignores
     * taps while it is null; onActivityResult sets it to "0" after a successful application.
     */
    private String authMerchantType;

    SharedPref sharedPref;

    /**
     * These ids are passed as the "id" extra to AccountPayWayActivity and are assigned only inside
     * guarded branches of getUserOtcInfo, so a response that fails a guard leaves the previous
     * value in place.
     */
    private String aliPayId;
    private String wePayId;
    private String cardId;
    private String interacId;

    /**
     * Puts the argument in a Bundle so the framework can restore it when it re-creates the
     * fragment.
     */
    public static AccountFragment newInstance(String argument){
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        AccountFragment accountFragment = new AccountFragment();
        accountFragment.setArguments(bundle);
        return accountFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept until onDestroyView, so views and listeners are bound once per
        // view creation and always against the current host activity.
        if(mView==null){
            mView = (ViewGroup) inflater.inflate(R.layout.fragment_account, container, false);
            initView(mView);
            initListener(mView);
        }
        // The reused view may still be attached to the previous container; detaching it first
        // avoids the IllegalStateException a ViewGroup throws when adding a child that already has
        // a parent.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, which is why the stored payment ids
        // outlive the host activity being recreated.
        setRetainInstance(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the next onCreateView inflate and bind a fresh hierarchy,
        // because this retained instance outlives its views.
        mView = null;
    }

    private void initView(View view) {
        tvNick = (TextView) view.findViewById(R.id.tv_nick);
        title = (TextView) view.findViewById(R.id.title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        tv_all_orders = (TextView) view.findViewById(R.id.tv_all_orders);
        tv_month_orders = (TextView) view.findViewById(R.id.tv_month_orders);
        tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_bank = (TextView) view.findViewById(R.id.tv_bank);
        tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);
        tv_interace = (TextView) view.findViewById(R.id.tv_interace);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);
        ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        ll_interac = (LinearLayout) view.findViewById(R.id.ll_interac);
        ll_merchant_certify = (LinearLayout) view.findViewById(R.id.ll_merchant_certify);
        ll_nick = (LinearLayout) view.findViewById(R.id.ll_nick);
        ll_payway = (LinearLayout) view.findViewById(R.id.ll_payway);
        ll_grade = (LinearLayout) view.findViewById(R.id.ll_grade);
        tv_payway = (TextView) view.findViewById(R.id.tv_payway);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        tv_tob = (TextView) view.findViewById(R.id.tv_tob);


        // The empty toolbar title leaves only the custom title TextView visible; the cast throws
        // ClassCastException under any host other than OtcMainActivity.
        toolbar.setTitle("");
        ((OtcMainActivity) getActivity()).setSupportActionBar(toolbar);
        title.setText(R.string.otc_account_account);
    }

    private void initListener(View view) {

        // The navigation icon finishes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(v->{
            getActivity().finish();
        });

        view.findViewById(R.id.ll_merchant_certify).setOnClickListener(v -> { //商家认证
            // The host's showDialogV result gates the action, and taps are dropped while
            // authMerchantType is still null; a "2" code and any unknown code both go through
            // checkKyc3 to start a new application.
            if (((OtcMainActivity) getActivity()).showDialogV()&&authMerchantType!=null) {

                if ("0".equals(authMerchantType)) {// 待审核
                    startActivity(new Intent(getActivity(), MerchantAuthorInfo.class));
                } else if ("1".equals(authMerchantType)) { // 已审核成为商家,显示一个是否成为服务商界面
                    startActivity(new Intent(getActivity(), ToBServiceActivity.class));
                } else if ("2".equals(authMerchantType)) {// 失败 认证3
                    checkKyc3();
                } else {// 未认证
                    checkKyc3();
                }
            }
        });

        // All four payment rows share request code 1092 and differ only in the "from" extra and
        // the stored id, which is still null if no merchant response supplied it; onActivityResult
        // reloads the merchant data for that code.
        view.findViewById(R.id.ll_wechat).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AccountPayWayActivity.class).putExtra("from", "wechat").putExtra("id", wePayId), 1092);
        });

        view.findViewById(R.id.ll_bank).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AccountPayWayActivity.class).putExtra("from", "bank").putExtra("id", cardId), 1092);
        });
        view.findViewById(R.id.ll_alipay).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AccountPayWayActivity.class).putExtra("from", "alipay").putExtra("id", aliPayId), 1092);
        });
        view.findViewById(R.id.ll_interac).setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), AccountPayWayActivity.class).putExtra("from", "interac").putExtra("id", interacId), 1092);
        });

        view.findViewById(R.id.ll_payway).setOnClickListener(v -> {// 设置支付方式
            // Request code 786 is matched in onActivityResult.
            startActivityForResult(new Intent(getActivity(), AccountNewPayWayActivity.class), 786);
        });
    }
//  kyc3的确认  显示 ,dialog
    private void checkKyc3() {
        // Asks the server for the current KYC level: level 3 opens the merchant application with
        // request code 819, and any lower level shows the KYC prompt. A null bean and errors are
        // ignored, so the tap then has no visible effect.
        HashMap<String,String> map = new HashMap<>();
        map.putAll(getBaseParams());
        KYCApi.getInstance().kycStatus(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean kycBean) {
                if (kycBean!=null){
                    if (kycBean.getKycLevel()==3) { // 认证过了
                        startActivityForResult(new Intent(getActivity(), MerchantCertifyActivity1.class)
                                .putExtra("title", getString(R.string.otc_account_agreement)), 819);
                    } else { //显示不合法
                        showKycDialog();
                    }
                }
            }

            @Override
            public void onError(ResponThrowable responThrowable) {

            }
        });
    }

    /**
     * Fetches the profile only to set the KYC grade label; only "1" and "3" are handled, so any
     * other level leaves the previous text in place, and errors are ignored.
     */
    private void getUserInfo() {
        CustomHashMap<String,String> param = new CustomHashMap<>();
        OtcApi.getInstance().getUserInfo(param).subscribe(new OriginalSubscriber<UserBean>(compositeDisposable) {
            @Override
            public void onNext(UserBean userBean, String jsonData) {
                if("1".equals(userBean.getKycLevel()))
                tv_grade.setText(getString(R.string.kyc_status_unauthenticated));
                else if("3".equals(userBean.getKycLevel())) {
                    tv_grade.setText(getString(R.string.kyc_status_certified));
                }
            }

            @Override
            public void onError(ResponThrowable responThrowable) {

            }
        });
    }

    /**
     * Confirming opens the first KYC step, posts a CERTIFY event on the default EventBus, and
     * finishes the host activity, so going back does not return to this screen.
     */
    private void showKycDialog(){//key为3的弹出认证
        new XyDialog2.Builder(getActivity()).message(getString(R.string.kyc3_pass_dialog))
                .setPositiveButtonListener(getString(R.string.register_confirm_go), (obj,dialog,which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(getActivity(), KycOneActivity.class));
                    EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CERTIFY,null));
                    getActivity().finish();
                }).createNoticeDialog().show();
    }

    /**
     * The nick row is disabled at the start of every refresh, and only a successful merchant
     * response enables it again. tools and userBean are loaded lazily on the first refresh and
     * then reused.
     */
    private void initData() {
        userInfoOk(false);

        if (isNull(tools)) {
            tools = SaveObjectTools.getInstance(getActivity());
        }
        if (isNull(userBean)) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        getUserOtcInfo();
        getUserInfo();

    }

    /**
     * 获取用户信息 , 商家的角度
     */
    void getUserOtcInfo() {
        // Outside touches cannot close the progress dialog, and both subscriber callbacks dismiss
        // it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getUserOtcInfo(map)
                .subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
                    @Override
                    public void onNext(MerchantBean merchantBean) {
                         dialog.dismiss();//关闭进度条
                        // Every view update below runs only when the bean exists and the fragment
                        // is still attached, because getString and getResources throw on a
                        // detached fragment.
                        if (notNull(merchantBean) && notNull(getActivity())) {
                            userInfoOk(true);
                            // The hint reads "not set" only when all four payment ids are null; an
                            // empty-string id counts as set here.
                            if (merchantBean == null || (merchantBean.getAliPayId() == null && merchantBean.getWePayId() == null && merchantBean.getCardId() == null && merchantBean.getInteracId() == null))
                                tv_payway.setHint(R.string.otc_account_un_set);
                            else
                                tv_payway.setHint("");

                            if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getAlipay()))
                                aliPayId = merchantBean.getAliPayId();
                            if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getWePayId()))
                                wePayId = merchantBean.getWePayId();
                            if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getCardId()))
                                cardId = merchantBean.getCardId();
                            if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getInteracId()))
                                interacId = merchantBean.getInteracId();

                            // Caches the whole merchant bean in SaveObjectTools under
                            // "merchantinfo".
                            tools.saveData(merchantBean, "merchantinfo");
                            // Order counts fall back to "0" when the server sends an empty value.
                            tv_all_orders.setText(notEmpty(merchantBean.getAllOrders()) ? merchantBean.getAllOrders() : "0");
                            tv_month_orders.setText(notEmpty(merchantBean.getMonthOrders()) ? merchantBean.getMonthOrders() : "0");
                            // The percent arrives as a fraction and is multiplied by 100, so
                            // "0.95" is shown as 95 (as formatted by BigDecimalUtil) followed by
                            // "%"; an empty value shows "0%".
                            tv_percent.setText(notEmpty(merchantBean.getPercent()) ? BigDecimalUtil.multiply(merchantBean.getPercent(),"100") + "%": "0%");

                            tv_wechat.setText(notEmpty(merchantBean.getWepay()) ? merchantBean.getWepay() : "");
                            // The bank line is shown only when both the bank name and the tail
                            // number are present, for example "Bank (end number 1234)".
                            tv_bank.setText(notEmpty(merchantBean.getBankName()) && notEmpty(merchantBean.getCardNo()) ?
                                    merchantBean.getBankName() + "("+getString(R.string.otc_account_end_number) + " " + merchantBean.getCardNo() + ")" : "");
                            tv_alipay.setText(notEmpty(merchantBean.getAlipay()) ? merchantBean.getAlipay() : "");
                            tv_interace.setText(notEmpty(merchantBean.getInteracAccount()) ? merchantBean.getInteracAccount() : "");
                            if(!CheckFormat.isEmail(userBean.getUserName()))
                                tvNick.setText(userBean.getUserName());
                                else
                                    tvNick.setText(userBean.getUserName());
                            authMerchantType = merchantBean.getAuth();// [0:待审核 1:审核通过(是商户)2:未通过3:无认证为商户]
                            // Each auth code sets its own text, text color and background on the
                            // badge; the width is recomputed after the branches because the text
                            // length varies.
                            if ("0".equals(merchantBean.getAuth())) {
                                tv_auth.setText(R.string.otc_account_wait_verify);//待审核
                                tv_auth.setTextColor(getResources().getColor(R.color.color_FF8C40));
                                tv_auth.setBackgroundResource(R.drawable.shape_acc_auth);
                            } else if("1".equals(merchantBean.getAuth())) {//审核通过成为商户[认证商家(仮)]
                                tv_auth.setText(R.string.otc_account_verified);
                                // Approved merchants get no badge; the tob label shows the service
                                // entry instead, and requestLayout makes the parent re-measure
                                // after the visibility change.
                                tv_auth.setVisibility(View.GONE);
                                tv_tob.setText(getString(R.string.otc_tob_service));
                                tv_auth.setTextColor(getResources().getColor(R.color.color_60A847));
                                tv_auth.setBackgroundResource(R.drawable.shape_acc_auth_green);
                                ((ViewGroup)tv_auth.getParent()).requestLayout();
                            } else if("2".equals(merchantBean.getAuth())){//审核失败  [认证失败(仮)]
                                tv_auth.setText(R.string.otc_account_failed_verify);
                                tv_auth.setTextColor(getResources().getColor(R.color.theme));
                                tv_auth.setBackgroundColor(Color.WHITE);
                            }else {//没有认证为商家[未认证商家]
                                tv_auth.setText(R.string.otc_account_un_verify);
                                tv_auth.setTextColor(getResources().getColor(R.color.color_323232));
                                tv_auth.setBackgroundColor(Color.WHITE);

                            }
                            //改变背景宽度
                            String auth = tv_auth.getText().toString().trim();
                            // The badge width is the measured text width plus 26dp converted to
                            // pixels, so the background fits the label. For example, 60px of text
                            // at density 2 gives about 60 + 52 = 112px.
                            float txtWith = tv_auth.getPaint().measureText(auth);
                            float margin = Common.dip2px(getActivity(), 26.0F);
                            tv_auth.getLayoutParams().width = (int) (txtWith+margin);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        // On failure the nick row stays disabled, and the cached name is used only
                        // if the nick label is still blank.
                        dialog.dismiss();
                        userInfoOk(false);
                        if(isEmpty(tvNick.getText().toString().trim()))
                        tvNick.setText(defaultNick());

                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Together with onResume and onHiddenChanged, this can start more than one load for a
        // single appearance.
        if (isVisibleToUser) {//ViewPager 重新回调显示
            initData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
            initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; request 30600 returns a new nickname, which is shown directly
        // without a reload.
        if (resultCode == -1 && requestCode == 30600 && notNull(data)) {
            String nick = data.getStringExtra("nickName");
            tvNick.setText(nick);
        }
        // After a successful application the badge shows the pending text at once, and the code is
        // set to "0", so a tap opens the pending info screen even before the reload finishes.
        if(resultCode == -1 && requestCode == 819){//提交申请成功的---更新认证状态
            tv_auth.setText(R.string.otc_account_wait_verify);

            authMerchantType = "0";
            userInfoOk(false);
            getUserOtcInfo();
        }

        if(resultCode == -1 && requestCode == 786) {//设置支付方式
            tv_payway.setText(R.string.otc_account_wait_verify);

        }

        // Returning from any payment-method screen reloads the merchant data, which refreshes the
        // ids and labels.
        if (resultCode == -1 && requestCode == 1092) {//账户管理
            userInfoOk(false);
            getUserOtcInfo();

            if (notNull(tools)){
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                if(notNull(userBean) && notEmpty(userBean.getId())){
                    notNull(getActivity());
                }
            }

        }

    }

    /**
     * Only the nick row's enabled state changes; the other rows stay clickable at all times.
     */
    private void userInfoOk(boolean isOk){
        ll_nick.setEnabled(isOk);

    }

    /**
     * Builds a fallback nick from the cached user: the user name, cut to its first 10 characters
     * when longer, so a 14-character name keeps 10. Returns an empty string when there is no
     * cached user or no name.
     */
    private String defaultNick(){
        UserBean userBean = (UserBean)tools.getObjectData("userBean");
        if(notNull(userBean)) {
            if (notEmpty(userBean.getUserName())){
                if(userBean.getUserName().length()<=10){
                    return userBean.getUserName();
                }else{
                    return userBean.getUserName().substring(0,10);
                }
            }
        }
        if(notNull(userBean)){
            if(notEmpty(userBean.getUserName()))
                return "";
        }
        return "";
    }

}
