/*
 * Shows the user's gauth binding data and lets the user go on to bind it. On start it reads the
 * stored user, requests a gauth code for that user id, and shows the returned code as text and the
 * returned URL as a QR image. The copy button puts the shown code on the clipboard. The bind
 * button opens SafeVerifyActivity for a result, and this screen closes once that returns success.
 */
package com.calvivan.adt.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.QRUtils;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.GoogleCodeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.melvazo.xydialog.dialog.ProgressDialog;

/**
 * 谷歌验证绑定
 */
public class GoogleVerifyActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;

    private ImageView google_verify_code;
    private TextView google_verify_num;
    private ImageView google_verify_copy;

    private Button bindGoogleVerify;
    private ClipboardManager cm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // System bar setup runs before super.onCreate and before the layout is set.
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_verify);

        initView();
        initListener();
        initData();
    }

    void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.google_verify_title));

        google_verify_code = findViewById(R.id.google_verify_code);
        google_verify_num = findViewById(R.id.google_verify_num);
        google_verify_copy = findViewById(R.id.google_verify_copy);
        bindGoogleVerify = findViewById(R.id.bindGoogleVerify);
    }


    void initListener() {
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        google_verify_copy.setOnClickListener(v -> {
            // The trimmed text the view shows right now is copied with no label, so a tap before
            // the response arrives copies whatever the view held initially.
            ClipData clipData = ClipData.newPlainText(null, google_verify_num.getText().toString().trim());
            cm.setPrimaryClip(clipData);// 将ClipData内容放到系统剪贴板里。
            showToast(getString(R.string.google_verify_copied));
        });

        bindGoogleVerify.setOnClickListener(v -> {
            Intent intent = new Intent(this, SafeVerifyActivity.class);
            // onActivityResult matches 1367 to recognise this verification's result.
            startActivityForResult(intent, 1367);
        });
    }

    void initData() {
        tools = SaveObjectTools.getInstance(this);
        UserBean user = (UserBean) tools.getObjectData("userBean");

        bindGoogleVerify.setText(R.string.google_verify_bind_btn);
        // The request uses the id of the user saved in SaveObjectTools.
        getGauthCode(user.getId());
    }

    void getGauthCode(String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("userId", id);
        map.putAll(getBaseParams());

        dialog.show();
        // The progress dialog is shown before the request and dismissed on both success and error.
        BasicCommonApi.getInstance().getGauthCode(map).subscribe(new BaseSubscriber<GoogleCodeBean>(compositeDisposable) {
            @Override
            public void onNext(GoogleCodeBean bean) {
                dialog.dismiss();

                // Each field is filled only when present, so a response with only the code or only
                // the URL still fills that part.
                if (notNull(bean)) {
                    if (notEmpty(bean.getGauthCode()))
                        google_verify_num.setText(bean.getGauthCode());
                    if (notEmpty(bean.getGauthUrl())) {
                        // The QR image is generated on the device from the returned URL.
                        Bitmap mBitmap = QRUtils.getInstance().createQRCode(bean.getGauthUrl());
                        google_verify_code.setImageBitmap(mBitmap);
                    }
                }


            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    SaveObjectTools tools;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //验证成功
        if (requestCode == 1367 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
