/*
 * Unlocks a saved session by hashing the drawn nine-dot gesture with MD5.getHash2 and comparing it
 * with the string stored in SharedPref under the hash code of the cached user's id. On a match it
 * fetches fresh user info, persists it and opens MainActivity. Three misses blank the stored
 * gesture and send the user to LoginActivity. The UserBean cached by SaveObjectTools under
 * "userBean" is shared by init, onOkSelect and forwardToLogin, and each reloads it if the field is
 * still null. When the application-wide update flag is set, onCreate also runs a version check
 * that may show the update dialog.
 */
package com.calvivan.adt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.service.APKTOupdateDownService;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.RegexUtil;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextLimit;
import com.calvivan.adt.widget.NineCircularGridLayout;
import com.calvivan.adt.widget.ProgressButtonUpdateDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;

public class GestureLoginActivity extends BaseActivity implements NineCircularGridLayout.OnSelectListener {

    /**
     * Number of wrong gestures allowed before the user is forced back to password login.
     */
    private static final int MAX_TRY_TIMES_LIMIT = 3;

    /**
     * 最大再次输入次数
     */
    private int mCanTryTimes = MAX_TRY_TIMES_LIMIT;
    TextView userNameTv;
    TextView errorTv;
    NineCircularGridLayout nineGridLayout;
    TextView setGestureAginTv;
    SharedPref sharedPref;
    SaveObjectTools tools;
    private BaseApplication baseApplication;

    /**
     * User cached by SaveObjectTools; null when nothing was saved, so readers reload it before
     * use.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initSystemBar1();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        // init must run before the update check because it assigns baseApplication, which
        // getUpdateApp is called on.
        init();
        if (baseApplication.getUpdateApp()) {

            checkVersion();
        }

    }


    /**
     * Binds the views, loads the cached user and wires the "set gesture again" link and the
     * update-dialog cancel callback.
     */
    void init() {
        tools = SaveObjectTools.getInstance(this);
        sharedPref = new SharedPref(this);
        userNameTv = (TextView) findViewById(R.id.user_name_tv);
        errorTv = (TextView) findViewById(R.id.error_tv);
        nineGridLayout = (NineCircularGridLayout) findViewById(R.id.nine_grid_layout);
        setGestureAginTv = (TextView) findViewById(R.id.set_gesture_agin_tv);

        nineGridLayout.setOnSelectListener(this);

        baseApplication = ((BaseApplication) getApplication());

        userBean = (UserBean) tools.getObjectData("userBean");
        // The user name, shortened by TextLimit.limit3, takes priority; the email is shown only
        // when the name is empty, and if both are empty the label keeps its layout text.
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            userNameTv.setText(TextLimit.limit3(userBean.getUserName()));
        } else {
            if (userBean != null && !TextUtils.isEmpty(userBean.getEmail())) {
                userNameTv.setText(userBean.getEmail());
            }
        }
        final GestureLoginActivity activity = this;

        // Switches to password login and finishes this screen so Back does not return to the
        // gesture pad.
        setGestureAginTv.setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.finish();
        });

        // Cancelling the update dialog clears the application-wide flag, so later getUpdateApp
        // checks here and in LoginActivity skip checkVersion.
        ProgressButtonUpdateDialog.getInstance().setDialogCancel(new ProgressButtonUpdateDialog.DialogCancel() {
            @Override
            public void cancel() {
                baseApplication.setUpdateApp(false);
            }
        });
    }

    /**
     * 手势绘制完毕
     *
     * @param gestureString 手势密码结果
     * @param gesturelength 选中的各个节点
     */
    @Override
    public boolean onOkSelect(String gestureString, List<Integer> gesturelength) {
        // If the user or its id is missing, oldPwd stays null, equals returns false and the
        // attempt counts as a miss.
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        String oldPwd = null;

        if (userBean != null && !TextUtils.isEmpty(userBean.getId())) {
            // The key is the decimal text of the id's hashCode, the same key that forwardToLogin
            // overwrites.
            oldPwd = (String) sharedPref.getData(String.valueOf(userBean.getId().hashCode()));
        }
        // On a match the network call runs and false is returned; false is also returned for a
        // miss.
        if (MD5.getHash2(gestureString).equals(oldPwd)) {
            getUserInfo();
            return false;
        } else {
            mCanTryTimes--;
            // Guards the message so a negative count is never shown; the remaining tries fill the
            // placeholder in gesture_login_err_4.
            if (mCanTryTimes >= 0)
                errorTv.setText(String.format(getString(R.string.gesture_login_err_4), String.valueOf(mCanTryTimes)));
            if (mCanTryTimes == 0) {
                //强制去登录
                forwardToLogin();
            }
            return false;
        }

    }

    @Override
    public void onLessSelectMin(String gestureString, int gesturelength) {
        // Too few dots were joined: shows the error in orange and asks the grid to show its error
        // state after a delay, without using up an attempt.
        errorTv.setText(R.string.gesture_login_err_3);
        errorTv.setTextColor(ContextCompat.getColor(this, R.color.light_orange));
        nineGridLayout.notifyErrorDelayed();
    }


    /**
     * 跳转登录页面
     */
    private void forwardToLogin() {
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        // Overwrites the stored gesture hash with an empty string so the saved gesture is
        // discarded before the user is sent to password login.
        sharedPref.saveData(String.valueOf(userBean.getId().hashCode()), "");
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    //查询版本更新
    private void checkVersion() {
        // Sends type "1", the installed versionCode and the base params.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance().checkVersion(map).subscribe(new OriginalSubscriber<VersionBean>(compositeDisposable) {
            @Override
            public void onNext(VersionBean versionBean, String message) {
                if (versionBean == null) {
                    return;
                }
                // A forced update shows the dialog at once and skips the remaining checks.
                if (versionBean.isForceUpdate()) {
                    //强制升级

                    ProgressButtonUpdateDialog.getInstance().showDialog(GestureLoginActivity.this, versionBean);

                    return;
                }
                if (versionBean != null && !versionBean.isNeedUpdate()) {
                    return;
                }

                // Key built by string concatenation of the local and server version codes; for
                // example, local 12 and server "13" give "1213". A stored true under that key
                // leads to the dialog.
                String isFirstFlag = AppUtils.getVersionCode(GestureLoginActivity.this) + versionBean.getVersionCode();
                if (isFirstFlag == null)
                    isFirstFlag = versionBean.getVersionCode();
                SharedPref sharedPref = SharedPref.getInstance();
                if (sharedPref.getData(isFirstFlag) != null && (boolean) sharedPref.getData(isFirstFlag) && versionBean.isNeedUpdate()) {

                    ProgressButtonUpdateDialog.getInstance().showDialog(GestureLoginActivity.this, versionBean);
                    return;
                }

                //需要更新
                if (versionBean != null && versionBean.isNeedUpdate()) {

                    ProgressButtonUpdateDialog.getInstance().showDialog(GestureLoginActivity.this, versionBean);
                }
            }

            @Override
            public void onError(ResponThrowable responThrowable) {

            }
        });
    }


    //更新下载，启动下载服务
    public void downLoadApk(String downloadUrl, String versionName) {
        // A download URL rejected by RegexUtil.url shows a toast and starts no service.
        if (!RegexUtil.url(downloadUrl)) {
            showToast(getString(R.string.mine_new_vervison_over));
            return;
        }


        // Starts APKTOupdateDownService with the app name, download address and version name as
        // extras.
        Intent i = new Intent(this, APKTOupdateDownService.class);
        i.putExtra("app_name", getResources().getString(R.string.app_name));
        i.putExtra("address", downloadUrl);
        i.putExtra("app_version", versionName);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(i);
    }

    /**
     * 获取用户信息并且跳转 MainActivity
     */
    private void getUserInfo() {
        // Progress dialog that outside touches cannot close; both onError and onNext dismiss it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        // The map is empty, so the request carries no extra parameters of its own.
        CustomHashMap<String, String> map = new CustomHashMap<>();
        OtcApi.getInstance().getUserInfo(map).subscribe(new OriginalSubscriber<UserBean>(compositeDisposable) {


            @Override
            public void onError(ResponThrowable e) {
                // On failure the dialog closes and the user stays on the gesture screen.
                dialog.dismiss();
            }

            @Override
            public void onNext(UserBean userBean, String message) {
                dialog.dismiss();
                toMainActivity(userBean);
            }
        });
    }

    /**
     * Stores isOpen, walletStatus and id in the SharedPref singleton and the token in an
     * activity-bound SharedPref. It then saves the user object, marks the session as logged in and
     * opens MainActivity with NEW_TASK and CLEAR_TOP before finishing.
     */
    void toMainActivity(UserBean userBean) {

        String isOpen = userBean.getIsOpen();
        SharedPref.getInstance().saveData("isopen", isOpen);
        SharedPref.getInstance().saveData("walletStatus", userBean.getWalletStatus());
        SharedPref.getInstance().saveData("id", userBean.getId());

        SharedPref pref = new SharedPref(this);

        pref.saveData("apptoken", userBean.getApptoken());
        SaveObjectTools.getInstance(this).saveData(userBean, "userBean");
        LoginStatus.getInstance().setLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
