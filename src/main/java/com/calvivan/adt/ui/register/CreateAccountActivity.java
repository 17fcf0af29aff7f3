/*
 * Shows an account string and a secret string from the launching intent, each as text and as a QR
 * code, with buttons to copy them, taps that enlarge a code in ImageLookActivity, and a save
 * action that writes a window screenshot to external storage. onCreate calls initView, initData
 * and findOnClickView in that order. initView fills the view fields and reads the AccountBean from
 * the "accountinfo_in" extra, and initData uses both. The "FROM" extra picks the mode:
 * "SettingWalletPsdActivity" shows the secret as stored and makes the bottom button clear stored
 * data and open LoginActivity. Otherwise the secret is first passed through AesEBC.decrypt with
 * the "pwd" extra. initData stores the result in secretStr, which the enlarge handlers read later.
 */
package com.calvivan.adt.ui.register;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.QRUtils;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.CleanUtils;
import com.calvivan.adt.utils.FileUtils;
import com.calvivan.adt.utils.PermissionUtils;

/**
 * 创建生成账号、账户密钥和账户密钥的二维码图片
 */
public class CreateAccountActivity extends BaseActivity {

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        // initView must come before initData, because initData dereferences accountBean and the
        // view fields that initView assigns. If initData finishes the activity early,
        // findOnClickView still runs afterwards.
        initView();
        initListener();
        initData();
        findOnClickView();
    }

    // 控件定义：标题
    public TextView title;

    /**
     * Its text is replaced with create_account_info2 only when FROM is non-empty and not
     * "SettingWalletPsdActivity".
     */
    public TextView tv_key_tips;

    // 控件定义：返回按钮
    public FrameLayout back;

    // 控件定义：保存图片
    public TextView right;

    // 控件定义：账户加权秘钥
    public TextView account;

    // 控件定义：账户私钥秘钥
    public TextView secret;

    // 控件定义：账户加权秘钥二维码
    public ImageView accountImage;

    // 控件定义：账户私钥秘钥二维码
    public ImageView secretImage;

    /**
     * Its label and visibility depend on FROM, and its click only does anything in the
     * "SettingWalletPsdActivity" mode.
     */
    public Button tv_backup;

    // 账户信息类
    private AccountBean accountBean;

    // 账号的二维码的bitmap
    private Bitmap accountBitmap;

    // 密钥的二维码的bitmap
    private Bitmap secretBitmap;

    // 开辟剪切板
    private ClipboardManager cm;

    /**
     * Holds the "FROM" extra, which is null when the extra is absent, so every comparison checks
     * isEmpty before equals.
     */
    private String from;

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        tv_key_tips = (TextView) findViewById(R.id.tv_key_tips);
        back = (FrameLayout) findViewById(R.id.back);
        right = (TextView) findViewById(R.id.right);
        account = (TextView) findViewById(R.id.account);
        secret = (TextView) findViewById(R.id.secret);
        accountImage = (ImageView) findViewById(R.id.accountImage);
        secretImage = (ImageView) findViewById(R.id.secretImage);
        tv_backup = (Button) findViewById(R.id.tv_backup);
        title.setText(getString(R.string.create_account_backey));
        accountBean = (AccountBean) getIntent().getSerializableExtra("accountinfo_in");
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }


    /**
     * The secret text that is displayed, encoded as a QR code and passed to ImageLookActivity.
     * initData sets it to an empty string when AesEBC.decrypt throws.
     */
    String secretStr;

    private void initData() {
        from = getIntent().getStringExtra("FROM");
        // An absent or empty FROM skips both branches, so the button keeps its layout text and
        // visibility, while the secret still goes through the decrypt path below.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("SettingWalletPsdActivity")) {
                right.setVisibility(View.INVISIBLE);
                right.setText(getString(R.string.create_account_as));
                back.setVisibility(View.INVISIBLE);
                tv_backup.setText(R.string.create_account_complete);
            } else {
                right.setVisibility(View.INVISIBLE);
                back.setVisibility(View.VISIBLE);
                tv_backup.setText(R.string.create_account_back);
                tv_backup.setVisibility(View.GONE);
                tv_key_tips.setText(getString(R.string.create_account_info2));
            }
        }
        // 显示账户加权秘钥
        account.setText(accountBean.getAccount());
        // Read in every mode but used only in the else branch.
        String pwd = getIntent().getStringExtra("pwd");
        if (!TextUtils.isEmpty(from) && from.equals("SettingWalletPsdActivity")) {
            secretStr = accountBean.getSecret();
        } else {

            // 显示账户私钥秘钥
            try {
                // If this throws, the activity shows an error toast, calls finish and returns.
                // Neither the secret text nor either QR code is set in that case.
                secretStr = AesEBC.decrypt(pwd, accountBean.getSecret());
            } catch (Exception e) {
                e.printStackTrace();
                secretStr = "";
                showToast(getString(R.string.common_inner_error));
                finish();
                return;
            }
        }
        secret.setText(secretStr);
        // 生成账户加权秘钥二维码
        accountBitmap = QRUtils.getInstance().createQRCode(accountBean.getAccount());
        accountImage.setImageBitmap(accountBitmap);
        // 生成账户私钥秘钥二维码
        secretBitmap = QRUtils.getInstance().createQRCode(secretStr);
        secretImage.setImageBitmap(secretBitmap);
    }

    private void initListener() {

    }

    private void findOnClickView() {
        // 复制账户加权秘钥
        findViewById(R.id.accountBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied value is the displayed text with surrounding whitespace trimmed,
                // under a null clip label.
                cm.setPrimaryClip(ClipData.newPlainText(null, account.getText().toString().trim()));
                showToast(getString(R.string.permissions_save_success));
            }
        });
        // 放大、缩小账户加权秘钥二维码
        findViewById(R.id.accountImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are always sent, and the tag "account" or "secret" tells
                // ImageLookActivity which one was tapped.
                showPic(accountImage, accountBean.getAccount(), secretStr, "account");
            }
        });
        // 放大、缩小账户秘钥二维码
        findViewById(R.id.secretImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPic(secretImage, accountBean.getAccount(), secretStr, "secret");
            }
        });

        // 返回按钮的点击事件
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 完成备份按钮的点击事件，清除用户信息并跳转到登录界面
        findViewById(R.id.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other mode the button is either GONE or has no action.
                if (!TextUtils.isEmpty(from) && from.equals("SettingWalletPsdActivity")) {
                    CleanUtils.getInstance(CreateAccountActivity.this).clearAll().clearUserInfo3();
                    Intent intent = new Intent();
                    intent.setClass(CreateAccountActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginActivity in its task,
                    // and NEW_TASK lets the launch start a task when needed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        // 复制账户私钥秘钥
        findViewById(R.id.secretBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cm.setPrimaryClip(ClipData.newPlainText(null, secret.getText().toString().trim()));
                showToast(getString(R.string.permissions_save_success));
            }
        });

        // 保存按钮的点击事件
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 放大、缩小账户二维码和私钥的二维码
     *
     * @param view
     */
    void showPic(View view, String account, String secret, String from) {
        // The view argument is used only as the shared element of the transition. The from
        // parameter shadows the field and carries the "account" or "secret" tag.
        Intent intent = new Intent(this, ImageLookActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("secret", secret);
        intent.putExtra("from", from);
        intent.putExtra("userName", getIntent().getStringExtra("DATA"));
        // setTransitionName and makeSceneTransitionAnimation need API 21, so older devices get a
        // plain start without the shared-element animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName("image");
            startActivity(intent, ActivityOptions
                    .makeSceneTransitionAnimation(this, Pair.create(view, "image")).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * 保存按钮点击事件：截屏并且保存图片到本地，检测权限；
     */
    private void save() {
        // The capture and save work sits in the callback given to permission() for
        // WRITE_EXTERNAL_STORAGE, errHint supplies the message text, and start() begins the
        // request.
        new PermissionUtils().getInstance(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .errHint(getString(R.string.create_account_persave))
                .permission(data -> {
                    //截图
                    Bitmap bitmap = capture(CreateAccountActivity.this);
                    String name = getIntent().getStringExtra("DATA");
                    // For example, DATA "u1" and account "A1" give "<external
                    // storage>/BVC/u1/Account-A1/". A missing DATA extra is concatenated as the
                    // text "null".
                    String bgSavePath = Environment.getExternalStorageDirectory() + "/BVC/" + name + "/Account-" + accountBean.getAccount() + "/";
                    // The file name is built from the account, for example "AccountAll-A1".
                    FileUtils.saveBitmap(CreateAccountActivity.this, bitmap, "AccountAll-" + accountBean.getAccount(), bgSavePath);
                    showToast(getString(R.string.create_account_save_image) + bgSavePath);
                }).start();
    }

    /**
     * Returns the decor view's drawing cache, so the bitmap covers the whole window, including the
     * title bar and both QR codes.
     */
    public Bitmap capture(Activity activity) {
        // 开启View绘图缓存并取得截图
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        return activity.getWindow().getDecorView().getDrawingCache();
    }
}
