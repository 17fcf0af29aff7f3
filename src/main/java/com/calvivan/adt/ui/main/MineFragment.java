/*
 * Runs the account screen: it inflates a layout, wires each row to a click handler, and fills the
 * name, phone, avatar, language label, message dot and version label from the saved UserBean,
 * SharedPref and network replies. Most rows first check LoginStatus and send logged-out users
 * through toLogin. Bank and deposit/withdraw rows go through doGoYanzheng, which trusts the cached
 * level in mKyc or else asks the server via getStatuKyc before opening a screen or a go-certify
 * dialog. KYC and auth status requests are sent on creation, on resume and when the fragment is
 * shown again, and they rewrite tvAuth, userName and the stored UserBean. Network subscriptions
 * are added to the base class's compositeDisposable.
 */
package com.calvivan.adt.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.greendao.EntityManager;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.MsgBean;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.service.APKTOupdateDownService;
import com.calvivan.adt.ui.about.AboutUsActivity;
import com.calvivan.adt.ui.bank.MineBankActivity;
import com.calvivan.adt.ui.contact.ContactActivity;
import com.calvivan.adt.ui.ctc.RechargeCurrencyActivity;
import com.calvivan.adt.ui.ctc.RechargeWithdrawalActivity;
import com.calvivan.adt.ui.ctc.WithDrawalCurrencyActivity;
import com.calvivan.adt.ui.kyc.KycOneActivity;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.msg.MsgListActivity;
import com.calvivan.adt.ui.setting.SettingActivity;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CleanUtils;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.RegexUtil;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextLimit;
import com.calvivan.adt.widget.CustomDialog;
import com.calvivan.adt.widget.ProgressButtonUpdateDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment {
  /**
   * 控件
   **/
  public ImageView logoicon, right;
  /**
   * versionAttention shows either the current version text or the new-version notice;
   * versionAttention2 is made visible only when the server reports an update.
   */
  public TextView versionAttention, tvAuth, versionAttention2, userPhone, userName, defaultLanguage;
  public LinearLayout mine_certification, mine_credit_grant, mine_change_wallet_password
      , mine_setting, mine_message, mine_update, mine_bill, mine_friends, mine_market, mine_wallet_address
      , mine_about_us, mine_bank, mine_recharge, mine_draw, mine_logn_out, mine_recharge_with_draw;
  /**
   * msgStatus is a dot shown when EntityManager.queryAllReadState returns a non-empty list for the
   * saved user.
   */
  public View creditGrantLine, msgStatus;
  private boolean isFromUpdate = false;
  /**
   * Set by a tap on the update row; checkVersion shows the "latest version" toast only while it is
   * true and then clears it, so automatic checks stay silent.
   */
  private boolean isclick = false;
  /**
   * In-memory copy of the object stored under the key "userBean"; several callbacks reload it,
   * change it and save it back under the same key.
   */
  private UserBean userBean;
  protected SharedPref sharedPref;
  protected SaveObjectTools tools;
  /**
   * Last status passed to showCertificationStatus; onResume and onHiddenChanged skip the
   * authStatus request while it equals "3".
   */
  private String auth;
  private ViewGroup mView;
  /**
   * Kept so showDialogGoCertified can tell that a go-certify dialog is already on screen and not
   * open a second one.
   */
  private XyDialog2 xyDialog2;
  /**
   * Gate for getStatuKyc: false while its request is pending and set back to true in both onNext
   * and onError, so taps made in between send no extra request.
   */
  private boolean isLoging = true;
  /**
   * Cached KYC level as a string. It starts at "0", so the first bank or deposit/withdraw tap
   * always goes to the server. KYC replies set it to "1" or "3" only; any other level leaves it as
   * it was.
   */
  String mKyc = "0";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    mView = (ViewGroup) inflater.inflate(R.layout.frag_mine_2, container, false);
    Loggers.e("-----MineFragment-----");
    // EventBus throws if the same subscriber registers twice, so registration happens only when
    // needed; onDestroy undoes it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Views must be bound first, because initListener attaches handlers to them and initData
    // writes the language label.
    initView(mView);
    initListener();
    initData();
    return mView;
  }

  private void initView(ViewGroup aView) {
    mine_certification = (LinearLayout) aView.findViewById(R.id.mine_certification);
    logoicon = (ImageView) aView.findViewById(R.id.logoicon);
    tvAuth = (TextView) aView.findViewById(R.id.tv_auth);  // 认证状态
    right = (ImageView) aView.findViewById(R.id.right);
    creditGrantLine = (View) aView.findViewById(R.id.credit_grant_line);
    msgStatus = (View) aView.findViewById(R.id.msgStatus);
    versionAttention2 = (TextView) aView.findViewById(R.id.versionAttention2);
    versionAttention = (TextView) aView.findViewById(R.id.versionAttention);
    userPhone = (TextView) aView.findViewById(R.id.userPhone);
    userName = (TextView) aView.findViewById(R.id.userName);
    mine_credit_grant = (LinearLayout) aView.findViewById(R.id.mine_credit_grant);
    mine_change_wallet_password = (LinearLayout) aView.findViewById(R.id.mine_change_wallet_password);
    mine_setting = (LinearLayout) aView.findViewById(R.id.mine_setting);
    mine_message = (LinearLayout) aView.findViewById(R.id.mine_message);
    mine_update = (LinearLayout) aView.findViewById(R.id.mine_update);
    mine_bill = (LinearLayout) aView.findViewById(R.id.mine_bill);
    mine_friends = (LinearLayout) aView.findViewById(R.id.mine_friends);
    mine_market = (LinearLayout) aView.findViewById(R.id.mine_market);
    mine_wallet_address = (LinearLayout) aView.findViewById(R.id.mine_wallet_address);
    mine_bank = (LinearLayout) aView.findViewById(R.id.mine_bank);
    mine_recharge_with_draw = (LinearLayout) aView.findViewById(R.id.mine_recharge_with_draw);
    mine_about_us = (LinearLayout) aView.findViewById(R.id.mine_about_us);
    mine_logn_out = (LinearLayout) aView.findViewById(R.id.mine_logn_out);
    mine_recharge = (LinearLayout) aView.findViewById(R.id.mine_recharge);
    mine_draw = (LinearLayout) aView.findViewById(R.id.mine_draw);
    defaultLanguage = aView.findViewById(R.id.defaultLanguage);
    // Hides the logout row at creation; onResume and onHiddenChanged show or hide it again as the
    // login state changes.
    if (!LoginStatus.getInstance().isLogin()) {
      mine_logn_out.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initData, called from onCreateView, has normally created both helpers already; the null
    // checks keep them from being built a second time.
    if (sharedPref == null) {
      sharedPref = new SharedPref(getActivity());
    }
    if (tools == null) {
      tools = SaveObjectTools.getInstance(getActivity());
    }
    // May be null when nothing has been saved yet, which is why each later use is guarded by
    // notNull.
    userBean = (UserBean) tools.getObjectData("userBean");
    if (notNull(userBean) && notEmpty(userBean.getId())) {
      // A non-empty result turns the dot on; an empty one leaves it as it is here, while onResume
      // also hides it.
      List<MsgBean> msgBeans = EntityManager.queryAllReadState(userBean.getId(), userBean.getAccount(), getContext());
      if (notNull(msgBeans) && !msgBeans.isEmpty()) {
        msgStatus.setVisibility(View.VISIBLE);
      }
    }
    if (notNull(userBean) && notEmpty(userBean.getAuth())) {
      showCertificationStatus(userBean.getAuth());
    }
    // setUserInfo reads the userBean loaded just above. checkVersion(false) then updates only the
    // version label, with no progress dialog and no update dialog.
    setUserInfo();
    checkVersion(false);
  }

  /**
   * When logged in, this reads userBean directly, so it must already be loaded. When logged out,
   * it hides the phone and shows the sign-in text in userName.
   */
  private void setUserInfo() {
    if (LoginStatus.getInstance().isLogin()) {
      userPhone.setVisibility(View.VISIBLE);
      // Plain usernames are formatted with TextLimit.limit3 and email addresses with
      // TextLimit.limitEmail.
      if (!CheckFormat.isEmail(userBean.getUserName())) {
        userPhone.setText(TextLimit.limit3(userBean.getUserName()));
      } else {
        userPhone.setText(TextLimit.limitEmail(userBean.getUserName()));
      }
      // The company icon is chosen only for a surname that is non-null and exactly empty. For
      // example, "" gives the company icon, while null or "Lee" gives the personal one.
      if (userBean.getSurName() != null && userBean.getSurName().length() == 0) {
        logoicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_logoicon_mine_company));
      } else {
        logoicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_logoicon_mine_personal));
      }
      // With a surname and no name, the text is the surname alone. With both, it is "name
      // surname", e.g. "Ana" and "Lee" give "Ana Lee". An empty surname leaves userName untouched.
      if (!TextUtils.isEmpty(userBean.getSurName())) {
        userName.setText(userBean.getSurName());
        if (!TextUtils.isEmpty(userBean.getName())) {
          userName.setText(userBean.getName() + " " + userBean.getSurName());
        }
      }

    } else {
      userPhone.setVisibility(View.GONE);
      userName.setText(getString(R.string.mine_out_sign));
    }
  }

  private void initListener() {
    // The name only reacts to taps while logged out, where it shows the sign-in text.
    userName.setOnClickListener((v) -> {
      if (!LoginStatus.getInstance().isLogin()) {
        toLogin();
      }
    });
    //通知
    right.setOnClickListener((v) -> startActivity(new Intent(v.getContext(), MsgListActivity.class)));
    //身份认证
    mine_certification.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        doMineCertification();
      } else {
        toLogin();
      }
    });
    //通讯录/联系人
    mine_friends.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        startActivity(new Intent(v.getContext(), ContactActivity.class));
      } else {
        toLogin();
      }
    });
    //银行帐号
    mine_bank.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        // The second argument to doGoYanzheng picks the screen: "bank" ignores it, and for "ctc" a
        // value of 0 means deposit while any other value, including -1, goes to withdrawal when
        // KYC already passes.
        doGoYanzheng("bank", -1);
      } else {
        toLogin();
      }
    });
    //充值和提现
    mine_recharge_with_draw.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        doGoYanzheng("ctc", -1);
      } else {
        toLogin();
      }
    });
    //充值
    mine_recharge.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        doGoYanzheng("ctc", 0);
      } else {
        toLogin();
      }
    });
    //提现
    mine_draw.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        doGoYanzheng("ctc", 1);
      } else {
        toLogin();
      }
    });
    //检查更新
    mine_update.setOnClickListener((v) -> {
      //进入版本更新
      isclick = true;
      // isclick is set first so that a "no update" reply shows the latest-version toast for this
      // manual check.
      checkVersion(true);
    });
    //设置
    mine_setting.setOnClickListener((v) -> {
      if (LoginStatus.getInstance().isLogin()) {
        startActivity(new Intent(v.getContext(), SettingActivity.class));
      } else {
        toLogin();
      }
    });
    //关于我们
    mine_about_us.setOnClickListener((v) -> startActivity(new Intent(v.getContext(), AboutUsActivity.class)));
    //退出
    mine_logn_out.setOnClickListener((v) -> {
      // Opens a confirmation dialog; the actual logout request is sent only from its positive
      // button.
      loginOut();
    });
    //选择语言
    mView.findViewById(R.id.setting_language)
        .setOnClickListener(v -> {
          // The current language is read once, when the row is tapped, and shared by both choices.
          // Picking the language already set returns at once and leaves the dialog open.
          String data = (String) sharedPref.getData("language");
          new CustomDialog.Builder(v.getContext())
              .setChoose1Listener((language1, language2, choose) -> {
                if ("en".equals(data)) {
                  return;
                }
                // The choice is saved before MainActivity restarts in a new, cleared task, so the
                // rebuilt screens read the new value.
                sharedPref.saveData("language", "en");
                defaultLanguage.setText(R.string.key000383);
                Intent intent = new Intent(v.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                language2.dismiss();
              })
              .setChoose2Listener((language1, language2, choose) -> {
                if ("zh".equals(data)) {
                  return;
                }
                sharedPref.saveData("language", "zh");
                defaultLanguage.setText(R.string.key000385);
                Intent intent = new Intent(v.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                language2.dismiss();
              })
              .max(false)
              .language2()
              .show();
        });

  }

  private void toLogin() {
    // When a username is saved, the user goes through getType first. Both results of that request
    // still end in LoginActivity, so only the timing differs.
    BaseApplication.setPageNum(3);
    if (userBean != null && userBean.getUserName() != null) {
      getType(false);
    } else {
      startActivity(new Intent(getActivity(), LoginActivity.class));
    }
  }

  /**
   * Shows a progress dialog that a touch outside cannot cancel while the type request runs. onNext
   * and onError both dismiss it and open LoginActivity, so a failed request still reaches login.
   */
  private void getType(boolean how) {
    ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
    builder.cancelTouchout(false);
    ProgressDialog dialog = builder.progress();
    CustomHashMap<String, String> map = new CustomHashMap<>();
    map.putAll(getBaseParams());
    dialog.show();
    BasicCommonApi.getInstance().getType(map).subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {

      @Override
      public void onNext(List<TypeBean> bean) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
      }

      @Override
      public void onError(ResponThrowable throwable) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
      }
    });
  }

  private void doMineCertification() {
    // KycOneActivity is started at once. The status request that follows only refreshes this
    // screen's labels and the saved name, through goToWhereKyc.
    startActivity(new Intent(getActivity(), KycOneActivity.class));
    if (LoginStatus.getInstance().isLogin()) {
      getKycStatu(true);
    }
  }

  /**
   * With a cached mKyc of "3" or "4", the target opens without any network call: "bank" opens
   * MineBankActivity, and "ctc" opens RechargeCurrencyActivity for id 0 or
   * WithDrawalCurrencyActivity for any other id, passing id as an extra. Any other mKyc asks the
   * server first.
   */
  private void doGoYanzheng(String title, int id) {
    if ("3".equals(mKyc) || "4".equals(mKyc)) {
      if ("bank".equals(title)) {
        startActivity(new Intent(getActivity(), MineBankActivity.class));
      } else if ("ctc".equals(title)) {
        if (id == 0) {
          startActivity(new Intent(getActivity(), RechargeCurrencyActivity.class).putExtra("id", id));
        } else {
          startActivity(new Intent(getActivity(), WithDrawalCurrencyActivity.class).putExtra("id", id));
        }
      }
    } else {
      getStatuKyc(1, title);
    }
  }

  /**
   * After a reply, a passing level opens MineBankActivity or, for "ctc",
   * RechargeWithdrawalActivity, which is a different screen from the direct path in doGoYanzheng.
   * A level that does not pass shows the go-certify dialog and syncs the name.
   */
  private void getStatuKyc(int how, String title) {
    // Taps made while a request is pending are dropped without feedback.
    if (!isLoging) return;
    isLoging = false;
    HashMap<String, String> map = new HashMap<>();
    map.putAll(getBaseParams());
    KYCApi.getInstance().kycStatus(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
      @Override
      public void onNext(KycBean aKycBean) {
        isLoging = true;
        if (aKycBean != null) {
          // Level 1 maps to the unauthenticated text and level 3 to the certified text. Other
          // levels change neither tvAuth nor mKyc.
          if (aKycBean.getKycLevel() == 1) {
            tvAuth.setText(getString(R.string.kyc_status_unauthenticated));
            mKyc = "1";
          } else if (aKycBean.getKycLevel() == 3) {
            tvAuth.setText(getString(R.string.kyc_status_certified));
            mKyc = "3";
          }
          if ("4".equals(mKyc) || "3".equals(mKyc)) {
            // Records "2" in auth through showCertificationStatus before navigating.
            showCertificationStatus("2");
            if ("bank".equals(title)) {
              startActivity(new Intent(getActivity(), MineBankActivity.class));
            } else if ("ctc".equals(title)) {
              startActivity(new Intent(getActivity(), RechargeWithdrawalActivity.class));
            }
          } else {
            if ("bank".equals(title) || "ctc".equals(title)) {
              showDialogGoCertified();
            }
            if (aKycBean != null && aKycBean.getUserInfo() != null) {
              if (!TextUtils.isEmpty(aKycBean.getUserInfo().getName())) {
                userName.setText(aKycBean.getUserInfo().getName() + " " + aKycBean.getUserInfo().getSurname());
                SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
                // userBean may still be null if onActivityCreated found nothing stored, so it is
                // reloaded before the surname and name are written and saved. The next setUserInfo
                // then shows the server's name.
                if (userBean == null) {
                  userBean = (UserBean) tools.getObjectData("userBean");
                }
                userBean.setSurName(aKycBean.getUserInfo().getSurname());
                userBean.setName(aKycBean.getUserInfo().getName());
                tools.saveData(userBean, "userBean");
              }
            }
          }
        }
      }

      @Override
      public void onError(ResponThrowable throwable) {
        isLoging = true;
      }
    });
  }


  /**
   * A how of 1 shows the progress dialog and the error toast. Callers in this class pass -1 and
   * "", so the request runs silently. With title "", getAuthStautsSuccess neither navigates nor
   * shows the dialog, and it only stores and shows the status.
   */
  private void getStatu(int how, String title) {
    ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
    builder.cancelTouchout(false);
    ProgressDialog dialog = builder.progress();
    if (how == 1) {
      dialog.show();
    }
    HashMap<String, String> map = new HashMap<>();
    map.putAll(getBaseParams());
    UserApi.getInstance().authStatus(map).subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
      @Override
      public void onNext(AuthBean bean) {
        dialog.dismiss();
        getAuthStautsSuccess(bean, title);
      }

      @Override
      public void onError(ResponThrowable throwable) {
        dialog.dismiss();
        if (how == 1) {
          showToast(throwable.getMsg());
        }
      }
    });
  }

  private void getAuthStautsSuccess(AuthBean bean, String title) {
    // A null bean or an empty auth skips to the go-certify check at the end.
    if (notNull(bean) && notEmpty(bean.getAuth())) {
      String auth = bean.getAuth();
      userBean = (UserBean) tools.getObjectData("userBean");
      // The stored object is rewritten only when the server's status differs from the saved one.
      if (!auth.equals(userBean.getAuth())) {
        /*保存认证状态*/
        userBean.setAuth(auth);
        tools.saveData(userBean, "userBean");
      }
      showCertificationStatus(auth);
      // Only status "3" opens the bank or deposit/withdraw screen and returns. Every other status
      // falls through, and the dialog appears only for the "bank" and "ctc" titles.
      if (notEmpty(auth) && "3".equals(auth)) {
        if ("bank".equals(title)) {
          startActivity(new Intent(getActivity(), MineBankActivity.class));
        } else if ("ctc".equals(title)) {
          startActivity(new Intent(getActivity(), RechargeWithdrawalActivity.class));
        }
        return;
      }
    }
    if ("bank".equals(title) || "ctc".equals(title)) {
      showDialogGoCertified();
    }
  }

  private synchronized void showDialogGoCertified() {
    // The synchronized check on isShowing keeps repeated taps from stacking go-certify dialogs.
    if (null != xyDialog2 && xyDialog2.isShowing()) return;
    xyDialog2 = new XyDialog2.Builder(getActivity())
        .title(getString(R.string.common_not_certified))
        .message(getString(R.string.common_not_certified_info))
        .setPositiveButtonListener(getString(R.string.common_creter_go), new XyDialog2.OnNoticeClickListener<Object>() {
          @Override
          public void onNotice(Object messageBean, Dialog dialog, int checkWhere) {
            startActivity(new Intent(getActivity(), KycOneActivity.class));
            // Posts CERTIFY on the bus; changeInfo here reacts only to REALNAMECERTIFICATION, so
            // this fragment does not handle its own event.
            EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CERTIFY, null));
            dialog.dismiss();
          }
        })
        .gravity(Gravity.CENTER)
        .certify();
    xyDialog2.show();
  }

  private void initData() {
    if (sharedPref == null) {
      sharedPref = new SharedPref(getActivity());
    }
    if (tools == null) {
      tools = SaveObjectTools.getInstance(getActivity());
    }
    // A missing or empty saved language is treated as "en". The codes "zh", "en" and "fn" each map
    // to a label, and any other value leaves the layout's default text.
    String s = (String) sharedPref.getData("language");
    if (isEmpty(s)) {
      s = "en";
    }
    if ("zh".equals(s)) {
      defaultLanguage.setText(R.string.key000385);
    } else if ("en".equals(s)) {
      defaultLanguage.setText(R.string.key000383);
    } else if ("fn".equals(s)) {
      defaultLanguage.setText(R.string.key000384);
    }
    // Logged-out users get no KYC request, so tvAuth keeps its layout text.
    if (LoginStatus.getInstance().isLogin()) {
      getKycStatu(false);
    }
  }

  private void loginOut() {
    // The positive button dismisses the dialog before sending the logout request. The negative
    // button only dismisses it.
    new XyDialog2.Builder(getActivity())
        .message(getString(R.string.mine_out_tips))
        .setPositiveButtonListener(getString(R.string.mine_out_1), (bean, dialog1, whichButton1) -> {
          dialog1.dismiss();
          logout();
        })
        .setNegativeButtonListener(getString(R.string.mine_out_2), (bean, dialog, whichButton) -> dialog.dismiss())
        .createNoticeDialog()
        .show();
  }

  private void logout() {
    HashMap<String, String> map = new HashMap<>();
    // The request is sent with an empty map, without getBaseParams, unlike the other requests in
    // this class.
    UserApi.getInstance().logout(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
      @Override
      public void onNext(Object aObject) {
        // On success, the login flag is cleared, CleanUtils clears stored data, the login action
        // is started in a new cleared task and the host activity finishes. The clearing calls run
        // before the new task starts.
        LoginStatus.getInstance().setLogin(false);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CleanUtils.getInstance(requireActivity()).clearAll().clearUserInfo3();
        startActivity(intent);
        requireActivity().finish();
      }

      @Override
      public void onError(ResponThrowable throwable) {

      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the conditional register in onCreateView.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread because it touches views. Only REALNAMECERTIFICATION events reload the
   * stored user and redraw the status.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeInfo(EventBusType aType) {
    if (aType.getBusType() == EventBusType.BusType.REALNAMECERTIFICATION) {
      userBean = (UserBean) tools.getObjectData("userBean");
      if (notNull(userBean) && notEmpty(userBean.getAuth())) {
        showCertificationStatus(userBean.getAuth());
      }
    }
  }

  private void showCertificationStatus(String aAuth) {
    // The value is recorded even when logged out, so later auth checks in onResume see it.
    auth = aAuth;
    // When logged in, "0" and "1" replace userName with the unverified and verifying texts. Other
    // values leave userName as it was.
    if (LoginStatus.getInstance().isLogin()) {
      if ("0".equals(aAuth)) {
        userName.setText(R.string.mine_unverified);
      } else if ("1".equals(aAuth)) {
        userName.setText(R.string.mine_verifieding);
      } else if ("2".equals(aAuth)) {
        if (notEmpty(userBean.getSurName())) {
        }
      }
    }
  }

  /**
   * 检查版本
   */
  private void checkVersion(boolean how) {
    // Sends type "1", the installed versionCode and the base params. how controls both the
    // progress dialog and whether an update dialog opens.
    HashMap<String, String> map = new HashMap<>();
    map.put("type", "1");
    map.put("versionCode", String.valueOf(AppUtils.getVersionCode(getActivity())));
    map.putAll(getBaseParams());
    ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
    builder.cancelTouchout(false);
    ProgressDialog dialog = builder.progress();
    if (how) {
      dialog.show();
    }

    BasicCommonApi.getInstance().checkVersion(map).subscribe(new OriginalSubscriber<VersionBean>(compositeDisposable) {
      @Override
      public void onNext(VersionBean bean, String msg) {
        dialog.dismiss();
        if (bean != null && bean.isNeedUpdate()) {
          // INVISIBLE rather than GONE keeps the label's space in the row while versionAttention2
          // shows the notice.
          versionAttention.setVisibility(View.INVISIBLE);
          versionAttention2.setVisibility(View.VISIBLE);
          versionAttention.setText(getString(R.string.mine_new_vervison));
          if (how) {
            ProgressButtonUpdateDialog.getInstance().showDialog(getActivity(), bean);
          }
        } else {
          // Shows the installed version name with a "v" prefix, e.g. a name of 2.3 shows as
          // "v2.3".
          versionAttention.setText("v" + AppUtils.getVersionName(getActivity()));
          versionAttention.setVisibility(View.VISIBLE);
          versionAttention2.setVisibility(View.GONE);
          if (isclick) {
            showToast(R.string.mine_latest_vervison);
            isclick = false;
          }
        }
      }

      @Override
      public void onError(ResponThrowable throwable) {
        dialog.dismiss();
        // Errors show a toast even for the silent check started with how set to false.
        showToast(throwable.getMsg());
      }
    });
  }

  /**
   * Takes a version result that the caller has already fetched. With how set, the positive button
   * asks for storage permission and downloads the APK. The negative button saves true under the
   * hash of versionCode joined with the URL, e.g. code 39 and URL "u" give the key
   * String.valueOf("39u".hashCode()).
   */
  public void checkVersionBean(VersionBean bean, String message, boolean how) {
    if (bean != null && bean.isNeedUpdate()) {
      versionAttention.setVisibility(View.INVISIBLE);
      versionAttention2.setVisibility(View.VISIBLE);
      versionAttention.setText(getString(R.string.mine_new_vervison));
      if (how) {
        new XyDialog2.Builder(getActivity())
            .title(getString(R.string.mine_version))
            .message("" + bean.getDesc())
            .gravity(Gravity.CENTER)
            .setPositiveButtonListener((s, dialog1, whichButton1) -> {
              new PermissionUtils()
                  .getInstance(getActivity())
                  .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
                  .errHint(getString(R.string.mine_new_vervison_save))
                  .permission(permissions -> downLoadApk(bean.getUrl(), "1.0.39"))
                  .start();
              dialog1.dismiss();
            })
            .setNegativeButtonListener((s, dialog, whichButton) -> {
              String safeKey = AppUtils.getVersionCode(getActivity()) + bean.getUrl();
              if (safeKey == null) {
                safeKey = "1.0.39";
              }
              sharedPref.saveData(String.valueOf(safeKey.hashCode()), true);
              dialog.dismiss();
            }).createUpdateDialog().show();
      }
    } else {
      versionAttention.setText("v" + AppUtils.getVersionName(getActivity()));
      versionAttention.setVisibility(View.VISIBLE);
      versionAttention2.setVisibility(View.GONE);
      if (how) {
        // The server's message is shown only for a requested check.
        showToast(message);
      }
    }
  }

  public void downLoadApk(String downLoadUrl, String version) {
    // A URL that RegexUtil.url rejects ends here with a toast and starts no download.
    if (!RegexUtil.url(downLoadUrl)) {
      showToast(getString(R.string.mine_new_vervison_over));
      return;
    }
    //启动后台下载服务
    Intent intent = new Intent(getActivity(), APKTOupdateDownService.class);
    // The service receives the app name, the download address and the version string as extras.
    intent.putExtra("app_name", getActivity().getResources().getString(R.string.app_name));
    intent.putExtra("address", downLoadUrl);
    intent.putExtra("app_version", version);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getActivity().startService(intent);
  }

  /**
   * Updates tvAuth, mKyc and the saved name from the KYC reply. With how set, goToWhereKyc runs
   * afterwards on the same reply. Failures change nothing.
   */
  private void getKycStatu(boolean how) {
    HashMap<String, String> map = new HashMap<>();
    map.putAll(getBaseParams());
    KYCApi.getInstance().kycStatus(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
      @Override
      public void onNext(KycBean aKycBean) {
        if (aKycBean != null) {
          if (aKycBean.getKycLevel() == 1) {
            tvAuth.setText(getString(R.string.kyc_status_unauthenticated));
            mKyc = "1";
          } else if (aKycBean.getKycLevel() == 3) {
            tvAuth.setText(getString(R.string.kyc_status_certified));
            mKyc = "3";
          }
          if (aKycBean != null && aKycBean.getUserInfo() != null) {
            if (!TextUtils.isEmpty(aKycBean.getUserInfo().getName())) {
              userName.setText(aKycBean.getUserInfo().getName() + " " + aKycBean.getUserInfo().getSurname());
              SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
              if (userBean == null) {
                userBean = (UserBean) tools.getObjectData("userBean");
              }
              userBean.setSurName(aKycBean.getUserInfo().getSurname());
              userBean.setName(aKycBean.getUserInfo().getName());
              tools.saveData(userBean, "userBean");
            }
          }
          if (how) {
            goToWhereKyc(aKycBean);
          }
        }
      }

      @Override
      public void onError(ResponThrowable throwable) {
      }
    });
  }

  /**
   * Repeats the tvAuth text and the name sync from the reply; it starts no activity.
   */
  private void goToWhereKyc(KycBean aKycBean) {
    if (aKycBean.getKycLevel() == 1) {
      tvAuth.setText(getString(R.string.kyc_status_unauthenticated));
    } else if (aKycBean.getKycLevel() == 3) {
      tvAuth.setText(getString(R.string.kyc_status_certified));
    }
    if (aKycBean != null && aKycBean.getUserInfo() != null) {
      if (!TextUtils.isEmpty(aKycBean.getUserInfo().getName())) {
        userName.setText(aKycBean.getUserInfo().getName() + " " + aKycBean.getUserInfo().getSurname());
        SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
        if (userBean == null) {
          userBean = (UserBean) tools.getObjectData("userBean");
        }
        userBean.setSurName(aKycBean.getUserInfo().getSurname());
        userBean.setName(aKycBean.getUserInfo().getName());
        tools.saveData(userBean, "userBean");
      }
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs only when the fragment becomes visible again and refreshes the logout row, the KYC
    // state and the auth status.
    if (!hidden) {
      if (!LoginStatus.getInstance().isLogin()) {
        mine_logn_out.setVisibility(View.GONE);
      } else {
        mine_logn_out.setVisibility(View.VISIBLE);
      }
      if (LoginStatus.getInstance().isLogin()) {
        getKycStatu(false);
      }
      if (notNull(userBean) && notEmpty(userBean.getId()) && notNull(getActivity())) {
        // Status "3" is taken as final, so no further authStatus request is sent.
        if (!"3".equals(auth)) {
          getStatu(-1, "");
        }
        if (LoginStatus.getInstance().isLogin()) {
          getKycStatu(false);
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // setUserInfo runs first so the header reflects any login change made on another screen.
    setUserInfo();
    if (!LoginStatus.getInstance().isLogin()) {
      mine_logn_out.setVisibility(View.GONE);
    } else {
      mine_logn_out.setVisibility(View.VISIBLE);
    }
    if (LoginStatus.getInstance().isLogin()) {
      getKycStatu(false);
    }
    if (notNull(userBean) && notEmpty(userBean.getId()) && notNull(getActivity())) {
      if (!"3".equals(auth)) {
        getStatu(-1, "");
      }
      if (LoginStatus.getInstance().isLogin()) {
        getKycStatu(false);
      }
    }
    // Needs an account as well as an id. Unlike onActivityCreated, this hides the dot again when
    // the list is empty.
    if (notNull(getActivity()) && notNull(userBean) && notEmpty(userBean.getId()) && notEmpty(userBean.getAccount())) {
      List<MsgBean> msgBeans = EntityManager.queryAllReadState(userBean.getId(), userBean.getAccount(), getActivity());
      // Logs the count of returned messages, or 0 when the list is null.
      Loggers.i("消息条数：" + (notNull(msgBeans) ? msgBeans.size() : 0));
      if (notNull(msgBeans) && !msgBeans.isEmpty()) {
        msgStatus.setVisibility(View.VISIBLE);
      } else {
        msgStatus.setVisibility(View.GONE);
      }
    }
    // The same auth and KYC refresh as above, but only when logged in.
    if (notNull(userBean) && notEmpty(userBean.getId()) && notNull(getActivity()) && LoginStatus.getInstance().isLogin()) {
      if (!"3".equals(auth)) {
        getStatu(-1, "");
      }
      getKycStatu(false);
    }
  }
}
