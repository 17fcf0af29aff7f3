/*
 * Runs the account security settings screen: it shows the bound email and phone, the Google
 * verification status and the notice channel, and has toggles for gesture and fingerprint login.
 * Turning either login toggle on first asks for the login password. checkPassword then sends the
 * user to gesture setup or starts a fingerprint scan, and fingerOrGerture carries that choice
 * between the two calls. Fingerprint state is kept as BiologyInfo rows keyed by the stored "id".
 * Gesture state is a SharedPref entry keyed by the hash of the user id, and onResume reads both
 * again to set the toggles. Event bus messages refresh the phone or email after binding, and
 * notice-type changes are saved into the cached userBean only after the server accepts them.
 */
package com.calvivan.adt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.greendao.BiologyInfoDao;
import com.calvivan.adt.greendao.DaoManager;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.BiologyInfo;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    public TextView title;
    public Toolbar toolbar;

    private TextView mineaty_email,
            mineaty_phone,
            setting_google_verify_status,
            defaultReminder;
    private LinearLayout setting_email, setting_phone, setting_google_verify, setting_finger_login;
    private RelativeLayout rl_next_email, rl_next_number;

    private ImageView img_set_gesture, img_set_finger;

    /**
     * These flags mirror the toggle icons. onResume sets them from stored state, and the click
     * handlers use them to choose between turning a feature off and starting the enable flow.
     */
    private boolean isSetGesture = false, isSetFinger = false;

    private FingerprintManagerCompat managerCompat;

    /**
     * A new signal is created for each authenticate call. The current dialog's dismiss listener
     * cancels it, so the sensor stops listening once the dialog closes.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Message view of whichever fingerprint dialog was built last; a rejected finger writes a
     * retry hint into it.
     */
    private TextView textViewDialog;
    private XyDialog2 dialog2X;
    private XySevDialog xySevDialog;

    /**
     * Set true after a successful enable scan and false after a successful disable scan.
     */
    boolean isOpen = false;
    SaveObjectTools tools;
    SharedPref sharedPref;
    /**
     * fingerOrGerture is "0" for gesture or "1" for fingerprint; it is set just before
     * showPassDialog and read in checkPassword's success callback. nowReminder takes the notice
     * type loaded in initData.
     */
    private String nowReminder, fingerOrGerture = "";
    UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // EventBus throws if the same subscriber is registered twice, so the registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // managerCompat has to exist before initView, because initView asks it about hardware and
        // enrolment.
        managerCompat = FingerprintManagerCompat.from(this);
        // initView must run before initData, because initData writes into the views it looks up.
        // initData also creates sharedPref and tools, which the click handlers and onResume use.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.setting_title));
        defaultReminder = (TextView) findViewById(R.id.defaultReminder);
        mineaty_email = (TextView) findViewById(R.id.mineaty_email);
        mineaty_phone = (TextView) findViewById(R.id.mineaty_phone);
        setting_email = (LinearLayout) findViewById(R.id.setting_email);
        setting_phone = (LinearLayout) findViewById(R.id.setting_phone);
        rl_next_email = (RelativeLayout) findViewById(R.id.rl_next_email);
        rl_next_number = (RelativeLayout) findViewById(R.id.rl_next_number);
        img_set_gesture = (ImageView) findViewById(R.id.img_set_gesture);
        img_set_finger = (ImageView) findViewById(R.id.img_set_finger);
        setting_google_verify = (LinearLayout) findViewById(R.id.setting_google_verify);
        setting_google_verify_status = (TextView) findViewById(R.id.setting_google_verify_status);
        setting_finger_login = (LinearLayout) findViewById(R.id.setting_finger_login);
        // The fingerprint row shows only when the hardware is there with a fingerprint enrolled.
        if (managerCompat.isHardwareDetected() && managerCompat.hasEnrolledFingerprints()) {
            setting_finger_login.setVisibility(View.VISIBLE);
        } else {
            setting_finger_login.setVisibility(View.GONE);
        }
        findViewById(R.id.setting_login_pwd).setOnClickListener(view -> {
            startActivity(new Intent(this, MdfyLoginPsdActivity.class));
        });
        findViewById(R.id.setting_gesture_login).setOnClickListener(view -> {
        });
        // When gesture login is on, a tap stores an empty string under the key built from the user
        // id's hash; onResume reads an empty value as off. When it is off, the tap asks for the
        // login password, and setup continues in checkPassword.
        findViewById(R.id.img_set_gesture).setOnClickListener(view -> {
            if (isSetGesture) {
                if (userBean != null) {
                    if (!TextUtils.isEmpty(userBean.getId())) {
                        sharedPref.saveData(String.valueOf(userBean.getId().hashCode()), "");
                    }
                }
                isSetGesture = false;
                img_set_gesture.setImageResource(R.mipmap.icon_choose_close);
            } else {
                fingerOrGerture = "0";
                showPassDialog();
            }
        });
        // Turning fingerprint off still needs a successful scan through cancelAuthen. Turning it
        // on needs the login password first and then a scan.
        findViewById(R.id.img_set_finger).setOnClickListener(view -> {
            if (isSetFinger) {
                cancelAuthen();
            } else {
                fingerOrGerture = "1";
                showPassDialog();
            }
        });
        // If an email already exists, the tap opens the change flow; otherwise it opens the
        // first-binding flow. The phone row below follows the same rule.
        findViewById(R.id.setting_email).setOnClickListener(view -> {
            if (notEmpty(userBean.getEmail())) {
                startActivity(new Intent(this, BindEmailActivity.class));
            } else {
                //绑定
                startActivity(new Intent(this, BindEmailFirstActivity.class));
            }
        });
        findViewById(R.id.setting_phone).setOnClickListener(view -> {
            if (notEmpty(userBean.getPhone())) {
                startActivity(new Intent(this, BindPhoneActivity.class));
            } else {
                //绑定
                startActivity(new Intent(this, BindPhoneFirstActivity.class));
            }
        });
        // Position 0 sends notice type "0" (email) and position 1 sends "1" (SMS); any other
        // position only closes the dialog. The dialog also receives the user's email, phone and
        // current type.
        findViewById(R.id.setting_reminder).setOnClickListener(view -> {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.setting_reminder_email));
            list.add(getString(R.string.setting_reminder_sms));
            new CustomDialog.Builder(SettingActivity.this)
                    .gravity(Gravity.BOTTOM)
                    .setItemClickListener((dialogWhichButton, intent, position) -> {
                        if (position == 0) {
                            updateNoticeType("0");
                        } else if (position == 1) {
                            updateNoticeType("1");
                        }
                        intent.dismiss();
                    })
                    .setCancelListener((dialogWhichButton, intent, position) -> intent.dismiss())
                    .reminder(list, userBean.getEmail(), userBean.getPhone(), userBean.getNoticeType())
                    .show();
        });
        // If Google verification is already on, the user must confirm in a notice dialog before
        // SafeVerifyActivity opens; otherwise the tap goes straight to setup in
        // GoogleVerifyActivity.
        findViewById(R.id.setting_google_verify).setOnClickListener(view -> {
            if (notNull(userBean) && userBean.isUserGauth()) {
                XyDialog2.Builder builder = new XyDialog2.Builder(SettingActivity.this)
                        .title(getString(R.string.setting_unbind_title))
                        .message(getString(R.string.setting_unbind_message))
                        .setNegativeButtonListener(getString(R.string.setting_unbind_cancel), (dialogWhichButton, dialog, position) -> dialog.dismiss())
                        .setPositiveButtonListener(getString(R.string.setting_unbind_ok), (dialogWhichButton, dialog, position) -> {
                            startActivity(new Intent(this, SafeVerifyActivity.class));
                            dialog.dismiss();
                        });
                builder.createNoticeDialog().show();
            } else {
                startActivity(new Intent(this, GoogleVerifyActivity.class));
            }
        });
    }

    /**
     * The dialog is kept in xySevDialog so checkPassword's callbacks can close it or show an error
     * in it. func receives the typed password, and func1 only closes the dialog.
     */
    private void showPassDialog() {
        xySevDialog = new XySevDialog.Builder(SettingActivity.this)
                .title(getString(R.string.setting_login_password2))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog sevDialog, String text) {
                        checkPassword(text);
                    }

                    @Override
                    public void func1(XySevDialog sevDialog) {
                        sevDialog.dismiss();
                    }
                })
                .createLoginDialog();
        xySevDialog.show();
    }

    /**
     * Starts a fingerprint scan with no crypto object, flags 0 and no handler, then shows the scan
     * dialog. The signal must be assigned before yanzhengDialog runs, because that dialog's
     * dismiss listener reads it.
     */
    private void goCheckAuthen() {
        cancellationSignal = new CancellationSignal();
        managerCompat.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors, including the cancellation raised when the dialog is dismissed, close
                // the dialog and leave the toggle unchanged.
                if (dialog2X != null && dialog2X.isShowing()) dialog2X.dismiss();
                Log.d("authenticate", "onAuthenticationError: " + errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                Log.d("authenticate", "onAuthenticationHelp: " + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (dialog2X != null && dialog2X.isShowing()) dialog2X.dismiss();
                BiologyInfoDao dao = DaoManager.getInstance(getApplicationContext()).getSession().getBiologyInfoDao();
                BiologyInfo biologyInfo = new BiologyInfo();
                biologyInfo.setType("1");
                biologyInfo.setToken(SharedPref.getInstance().getString("id", ""));
                // Deleting any existing type "1" row for this id before inserting keeps one row
                // per id, even after repeated enabling. The token comes from the same "id"
                // preference that onResume uses in its query.
                dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq(SharedPref.getInstance().getString("id", "")))
                        .where(BiologyInfoDao.Properties.Type.eq("1"))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                dao.insert(biologyInfo);
                isOpen = true;
                isSetFinger = true;
                img_set_finger.setImageResource(R.drawable.icon_choose_open);
                Log.d("authenticate", "onAuthenticationSucceeded: " + result);
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger does not end the scan; the dialog stays open and shows a retry
                // hint.
                if (textViewDialog != null) {
                    textViewDialog.setText(R.string.safe_info_f);
                }
                Log.d("authenticate", "onAuthenticationFailed: 验证失败");
            }
        }, null);
        yanzhengDialog();
    }

    /**
     * Same scan flow as goCheckAuthen, except that success deletes this id's type "1" rows and
     * turns the toggle off.
     */
    private void cancelAuthen() {
        cancellationSignal = new CancellationSignal();
        managerCompat.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (dialog2X != null && dialog2X.isShowing()) dialog2X.dismiss();
                Log.d("authenticate", "onAuthenticationError: " + errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                Log.d("authenticate", "onAuthenticationHelp: " + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                if (dialog2X != null && dialog2X.isShowing()) dialog2X.dismiss();
                BiologyInfoDao dao = DaoManager.getInstance(getApplicationContext()).getSession().getBiologyInfoDao();
                dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq(SharedPref.getInstance().getString("id", "")))
                        .where(BiologyInfoDao.Properties.Type.eq("1"))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                isOpen = false;
                img_set_finger.setImageResource(R.drawable.icon_choose_close);
                Log.d("authenticate", "onAuthenticationSucceeded: " + result);
                isSetFinger = false;
            }

            @Override
            public void onAuthenticationFailed() {
                if (textViewDialog != null) {
                    textViewDialog.setText(R.string.safe_info_close);
                }
                Log.d("authenticate", "onAuthenticationFailed: 验证失败");
            }
        }, null);
        yanzhengCancelDialog();
    }

    /**
     * Dismissing the dialog by any route cancels the scan. The isCanceled check skips a second
     * cancel when the signal was already cancelled.
     */
    private void yanzhengDialog() {
        dialog2X = new XyDialog2.Builder(SettingActivity.this)
                .setPositiveButtonListener(getString(R.string.mine_cancel), (dialogWhichButton, dialog, position) -> dialog.dismiss())
                .certifyFiFingerprin();
        dialog2X.setOnDismissListener(dialog -> {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
        });
        // The message view is captured after the dialog is built so the failure callback can
        // change its text.
        textViewDialog = (TextView) dialog2X.getView().findViewById(R.id.message);
        dialog2X.show();
    }

    private void yanzhengCancelDialog() {
        dialog2X = new XyDialog2.Builder(SettingActivity.this)
                .setPositiveButtonListener(getString(R.string.mine_cancel), (dialogWhichButton, dialog, position) -> dialog.dismiss())
                .certifyCancelFiFingerprin();
        dialog2X.setOnDismissListener(dialog -> {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
        });
        textViewDialog = (TextView) dialog2X.getView().findViewById(R.id.message);
        dialog2X.show();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        String language = (String) sharedPref.getData("language");
        isEmpty(language);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
        // 设置 谷歌状态
        if (notNull(userBean) && userBean.isUserGauth()) {
            setting_google_verify_status.setText(R.string.setting_google_vertify_open);
        } else {
            setting_google_verify_status.setText(R.string.setting_google_vertify_close);
        }
        mineaty_phone.setText(notEmpty(userBean.getPhone()) ? userBean.getPhone() : getString(R.string.setting_unbind));
        mineaty_email.setText(notEmpty(userBean.getEmail()) ? userBean.getEmail() : getString(R.string.setting_unbind));
        if (notNull(userBean) && userBean.getUserName().contains("@")) {
            setting_email.setEnabled(false);
            rl_next_email.setVisibility(View.GONE);
            mineaty_email.setPadding(0, 0, Common.dip2px(this, 21), 0);
        } else {
            setting_phone.setEnabled(false);
            rl_next_number.setVisibility(View.GONE);
            mineaty_phone.setPadding(0, 0, Common.dip2px(this, 21), 0);
        }
        if ("0".equals(userBean.getNoticeType())) {
            defaultReminder.setText(R.string.setting_reminder_email);
            nowReminder = "0";
        } else if ("1".equals(userBean.getNoticeType())) {
            defaultReminder.setText(R.string.setting_reminder_sms);
            nowReminder = "1";
        }
    }

    /**
     * Runs again after returning from the bind, gesture and Google screens, so the cached user and
     * both toggles are read fresh. Gesture is shown on only if the hash-keyed value is non-empty.
     * Fingerprint is shown on if any BiologyInfo row matches the current token, whatever its type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userBean = ((UserBean) tools.getObjectData("userBean"));
        String pwd = (String) sharedPref.getData(String.valueOf(userBean.getId().hashCode()));
        BiologyInfoDao dao = DaoManager.getInstance(getApplicationContext()).getSession().getBiologyInfoDao();
        List<BiologyInfo> list = dao.queryBuilder().where(BiologyInfoDao.Properties.Token.eq(SharedPref.getInstance().getString("id", ""))).build().list();
        if (TextUtils.isEmpty(pwd)) {
            isSetGesture = false;
            img_set_gesture.setImageResource(R.mipmap.icon_choose_close);
        } else {
            isSetGesture = true;
            img_set_gesture.setImageResource(R.mipmap.icon_choose_open);
        }
        if (list != null && list.size() >= 1) {
            img_set_finger.setImageResource(R.mipmap.icon_choose_open);
            isSetFinger = true;
        } else {
            img_set_finger.setImageResource(R.mipmap.icon_choose_close);
            isSetFinger = false;
        }
        if (notNull(userBean) && userBean.isUserGauth()) {
            setting_google_verify_status.setText(R.string.setting_google_vertify_open);
        } else {
            setting_google_verify_status.setText(R.string.setting_google_vertify_close);
        }
    }

    /**
     * Runs on the main thread. It reloads the cached user and shows only the field that matches
     * the event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhoneOrEmailOk(EventBusType type) {
        if (type.getBusType() == EventBusType.BusType.BINDPHONE) {
            userBean = (UserBean) tools.getObjectData("userBean");
            mineaty_phone.setText(userBean.getPhone());
        }
        if (type.getBusType() == EventBusType.BusType.BINDEMAIL) {
            userBean = ((UserBean) tools.getObjectData("userBean"));
            mineaty_email.setText(userBean.getEmail());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends {"noticeType": types} while showing a progress dialog that an outside touch cannot
     * close. On success the label changes and the cached userBean is saved with the new type, so
     * initData and the reminder dialog see it later. On error only the progress dialog closes and
     * nothing is changed.
     */
    private void updateNoticeType(String types) {
        HashMap<String, String> map = new HashMap<>();
        map.put("noticeType", types);
        ProgressDialog.Builder builder = new ProgressDialog.Builder(SettingActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        UserApi.getInstance().updateNoticeType(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                if ("0".equals(types)) {
                    defaultReminder.setText(R.string.setting_reminder_email);
                    userBean.setNoticeType("0");
                    tools.saveData(userBean, "userBean");
                } else if ("1".equals(types)) {
                    defaultReminder.setText(R.string.setting_reminder_sms);
                    userBean.setNoticeType("1");
                    tools.saveData(userBean, "userBean");
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends {"password": pwd} to the server. On success both dialogs close, and fingerOrGerture
     * "0" opens gesture setup while any other value starts the fingerprint scan. On failure the
     * password dialog stays open, shows the invalid-password hint and clears the input so the user
     * can try again.
     */
    private void checkPassword(String pwd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("password", pwd);
        ProgressDialog.Builder builder = new ProgressDialog.Builder(SettingActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        UserApi.getInstance().checkPassword(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                xySevDialog.dismiss();
                if ("0".equals(fingerOrGerture)) {
                    //跳转至手势密码
                    startActivity(new Intent(SettingActivity.this, GestureSettingActivity.class));
                } else {
                    goCheckAuthen();
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                xySevDialog.getHint().setText(getString(R.string.setting_invalid_password2));
                xySevDialog.getEditText().setText("");
            }
        });
    }
}
