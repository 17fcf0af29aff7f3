/*
 * Routes the app's first screen. A saved login status of "1" goes straight to the login screen.
 * Otherwise an empty app token also goes to login, and a present token starts a type request. When
 * that request succeeds, the stored user and the chosen unlock way pick gesture unlock,
 * fingerprint unlock or the home screen. A missing user or a failed request leads to login. The
 * isOther flag from the launch intent is forwarded only by toMain and toLogin1.
 */
package com.calvivan.adt.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.login.GestureLoginActivity;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.List;

public class SplashActivity extends BaseActivity {

    private boolean isOther;//其他app跳转过来用此flag 标记;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Falls back to false when the extra is absent; the direct login route just below does not
        // forward it.
        isOther = getIntent().getBooleanExtra("otherApp",false);
        // With the default "2", an unset status takes the token branch; only an explicit "1" skips
        // straight to login.
        if("1".equals(SharedPref.getInstance().getString("loginStatus","2"))){
            startActivity(new Intent(SplashActivity.this,LoginActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }else {
            SharedPref sharedPref = new SharedPref(SplashActivity.this);
            String apptoken = (String) sharedPref.getData("apptoken");
            // Drops any order JSON kept from an earlier external payment, since
            // OtherAppPayActivity stores its order under this same key.
            sharedPref.saveData("orderJSON","");
            if (TextUtils.isEmpty(apptoken)) {
                toLogin1();
            } else {
                getType();
            }
        }
    }

    /**
     * 获得全局类型
     */
    private void getType() {
        // Only the base parameters are sent. The returned list is not read: success leads on to
        // the stored user check, and any error leads to login.
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance().getType(map)
                .subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<TypeBean> typeBeanList) {
                        // Without a stored user no unlock screen is offered, whatever login way is
                        // saved.
                        UserBean userBean = (UserBean) SaveObjectTools.getInstance(BaseApplication.getA()).getObjectData("userBean");
                        if(userBean != null && "1".equals(BaseApplication.loginWay(SplashActivity.this))){// unlock with the gesture
                            startActivity(new Intent(SplashActivity.this, GestureLoginActivity.class));
                            finish();
                        }else if(userBean != null && "2".equals(BaseApplication.loginWay(SplashActivity.this))){// unlock with the fingerprint
                            askFingerprint();
                        }else if(userBean != null){//跳转到首页
                            toMain();
                        }else{
                            toLogin1();
                        }

                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        toLogin1();
                    }
                });
    }

    /**
     * Asks for the fingerprint with the dialog of the settings. A match opens the home, a failure
     * asks again, and closing the dialog (or a scan error) opens the login.
     */
    private void askFingerprint() {
        // One signal is shared by the scan and the dismiss listener, so closing the dialog for any
        // reason stops the fingerprint scan.
        CancellationSignal cancellationSignal = new CancellationSignal();
        XyDialog2 dialog2X = new XyDialog2.Builder(SplashActivity.this)
                .message(getString(R.string.splash_fingerprint))
                .setPositiveButtonListener(getString(R.string.mine_cancel), (dialogWhichButton, dialog, position) -> dialog.dismiss())
                .certifyFiFingerprin();
        // Runs on every close: the cancel button, a scan error or a match. The isFinishing check
        // stops a match, which has already called toMain and finish(), from also opening login.
        dialog2X.setOnDismissListener(dialog -> {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            if (!isFinishing()) {
                toLogin1();
            }
        });
        FingerprintManagerCompat.from(this).authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The guard covers the case where the cancel button already closed the dialog and
                // the canceled scan then reports an error here.
                if (dialog2X.isShowing()) dialog2X.dismiss();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // toMain runs before dismiss so that isFinishing() is already true when the
                // dismiss listener fires.
                toMain();
                dialog2X.dismiss();
            }

            // A non-matching finger only changes the message text; the scan keeps running, so the
            // user can try again.
            @Override
            public void onAuthenticationFailed() {
                ((TextView) dialog2X.getView().findViewById(R.id.message)).setText(R.string.safe_info_f);
            }
        }, null);
        dialog2X.show();
    }

    private void toMain() {
        // Sets the in-memory login flag that OtherAppPayActivity.onSuccess checks before asking
        // for a fresh login.
        LoginStatus.getInstance().setLogin(true);
        Intent intent = new Intent(SplashActivity.this,MainActivity.class);
        intent.putExtra("isOther",isOther);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void toLogin1() {
        Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
        intent.putExtra("isOther",isOther);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
