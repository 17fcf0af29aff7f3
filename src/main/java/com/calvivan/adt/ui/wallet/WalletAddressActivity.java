/*
 * Shows a wallet account as text and as a QR code, with actions to copy it, save the QR image to
 * external storage and open a language-specific help page. The account and the launching screen
 * come from Intent extras. The "FROM" extra decides which account is displayed, but the copy, save
 * and QR actions always use the account in walletAddressBean. Setup runs in a fixed order: views
 * are bound, then listeners are attached, then the data fills those views.
 */
package com.calvivan.adt.ui.wallet;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bertsir.zbar.QRUtils;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WalletAddressBean;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.FileUtils;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

public class WalletAddressActivity extends BaseActivity  {
    protected SharedPref sharedPref;
    public Toolbar toolbar;
    public TextView title;
    public TextView helpTv;
    protected SaveObjectTools tools;
    public ImageView accountCode;
    public Button copyBtn;
    public TextView account;
    private ClipboardManager cm;
    private String from;
    private Bitmap accountBitmap;
    private WalletAddressBean walletAddressBean;

    @Override
    protected void beforeCrete() {
        // Window features must be requested before any content is set, so this has to run before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_address_2);
        // Fade enter and exit transitions are set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setEnterTransition(new Fade());
            getWindow().setExitTransition(new Fade());
        }
        // Listeners reference the views bound in initView, and initData fills those same views, so
        // this order must be kept.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        accountCode = findViewById(R.id.accountCode);
        copyBtn = findViewById(R.id.copyBtn);
        account = findViewById(R.id.account);
        helpTv = findViewById(R.id.tv_help);
        // The toolbar's own title is cleared so that only the custom title TextView shows text
        // once it becomes the action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.wallet_re_addres));
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initListener() {

        WalletAddressActivity activity = this;
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());

        copyBtn.setOnClickListener(view -> {
            // Copies the walletAddressBean account, which can differ from the displayed text when
            // launched from MineFragment.
            cm.setPrimaryClip(ClipData.newPlainText(null, walletAddressBean.getAccount()));
            activity.showToast(activity.getString(R.string.permissions_save_success));
        });

        //保存二维码
        findViewById(R.id.tv_save).setOnClickListener(view -> new PermissionUtils().getInstance(activity)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .errHint(activity.getString(R.string.permissions_save))
                .permission(permissionsList -> {
                    // For a user name "u1" and account "A7", this gives <external
                    // storage>/BVC/u1/Account-A7/, and the file name is "MyAccount-A7".
                    String dirPath = Environment.getExternalStorageDirectory() + "/BVC/" + walletAddressBean.getUserName() + "/" + "Account-" + walletAddressBean.getAccount() + "/";
                    FileUtils.saveBitmap(activity, accountBitmap, "MyAccount-" + walletAddressBean.getAccount(), dirPath);
                    activity.showToast(activity.getString(R.string.permissions_to_save) + dirPath);
                })
                .start());

        //帮助
        helpTv.setOnClickListener(view -> {
            // Both "zh" and any unrecognised or missing language use the Chinese help page; only
            // "en" switches to the English page.
            String languageKey = (String) new SharedPref(activity).getData("language");
            String url = "https://help.example/docs/helpList_cn.html";
            if("zh".equals(languageKey)){
                url = "https://help.example/docs/helpList_cn.html";
            }else if("en".equals(languageKey)){
                url = "https://help.example/docs/helpList_en.html";
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        });
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        from = this.getIntent().getStringExtra("FROM");
        walletAddressBean = (WalletAddressBean) this.getIntent().getSerializableExtra("walletAddressInfo");
        // Shows the bean's account by default, or empty text when the bean or its account is
        // missing.
        account.setText(notNull(walletAddressBean) && notEmpty(walletAddressBean.getAccount()) ? walletAddressBean.getAccount() : "");
        Loggers.i("walletAddressBean:\n" + walletAddressBean.toString());

        // The "FROM" value only changes what is displayed (and hides copy for
        // FriendDetailActivity); the QR code below is built from walletAddressBean in every case.
        if (notEmpty(from)) {
            if (from.equals("FriendDetailActivity")) {
                copyBtn.setVisibility(View.GONE);
                account.setText(notNull(walletAddressBean) && notEmpty(walletAddressBean.getAccount()) ? walletAddressBean.getAccount() : "");
            } else if (from.equals("MineFragment")) {
                // From MineFragment, the text shows the saved user's account instead of the bean's
                // account.
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                account.setText(notNull(userBean) && notEmpty(userBean.getAccount()) ? userBean.getAccount() : "");
            } else if ("BillActivity".equals(from)) {
                account.setText(notNull(walletAddressBean) && notEmpty(walletAddressBean.getAccount()) ? walletAddressBean.getAccount() : "");
            }
        }

        //设置二维码
        accountBitmap = QRUtils.getInstance().createQRCode(walletAddressBean.getAccount());
        // This same bitmap is what the save action writes to disk.
        accountCode.setImageBitmap(accountBitmap);
    }
}
