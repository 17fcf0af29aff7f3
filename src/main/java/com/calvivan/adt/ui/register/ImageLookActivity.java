/*
 * Shows a QR code built from one of two intent extras and lets the user save that image to
 * external storage. onCreate makes the window edge-to-edge with transparent system bars, loads the
 * layout, gets the SaveObjectTools instance and then calls initView. initView uses the "from"
 * extra to pick whether the "account" or the "secret" extra becomes the QR content. Tapping the
 * image goes back. Tapping the save view asks for write-storage permission through
 * PermissionUtils, and its callback writes the shown bitmap into a folder named from the user name
 * and account.
 */
package com.calvivan.adt.ui.register;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bertsir.zbar.QRUtils;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.FileUtils;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.widget.CustomImageView;

public class ImageLookActivity extends BaseActivity {

    private CustomImageView image;
    /**
     * Gives access to stored objects; the save callbacks read the "userBean" entry through it, so
     * it must be set before initView wires them up.
     */
    protected SaveObjectTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // has to run ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The status and navigation bar colour setters only exist from API 21, so older devices
        // keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let content draw under both system bars while keeping the insets
            // stable; with the transparent colours below, the QR screen fills the whole display.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_image_look_1);
        // Must run before initView, because the save listeners built there capture this field.
        tools = SaveObjectTools.getInstance(this);
        initView();
    }

    private void initView() {
        String account = getIntent().getStringExtra("account");
        String secret = getIntent().getStringExtra("secret");
        image = findViewById(R.id.image);
        String from = getIntent().getStringExtra("from");
        // Stays null when "from" is missing or is neither "account" nor "secret"; that null is
        // passed on as the QR content.
        String content = null;
        if (notEmpty(from)) {
            if ("account".equals(from)) {
                content = account;
            } else if ("secret".equals(from)) {
                content = secret;
            }
        }
        // The save listener captures this bitmap, so the file written is exactly the image on
        // screen.
        Bitmap qrCode = QRUtils.getInstance().createQRCode(content);
        image.setImageBitmap(qrCode);

        image.setOnClickListener(v -> onBackPressed());
        // Does nothing when "from" is empty or unrecognised, because neither branch matches.
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (notEmpty(from)) {
                if ("account".equals(from)) {
                    PermissionUtils permissionUtils = new PermissionUtils().getInstance(this);
                    permissionUtils.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .errHint(getString(R.string.create_account_persave))
                            .permission(granted -> {
                                // The user name comes from the "userName" extra first, then from
                                // the stored bean's name, else it is empty; an empty name skips
                                // the save and the toast.
                                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                                String userName = getIntent().getStringExtra("userName");
                                if (isEmpty(userName)) {
                                    if (notNull(userBean) && notEmpty(userBean.getUserName())) {
                                        userName = userBean.getUserName();
                                    } else {
                                        userName = "";
                                    }
                                }
                                if (notEmpty(userName)) {
                                    // For user "u1" and account "A1" the folder is the external
                                    // storage root plus "/BVC/u1/Account-A1/", and the file base
                                    // name is "MyAccount-A1".
                                    String pathDir = Environment.getExternalStorageDirectory() + "/" + "BVC/" + userName + "/" + "Account-" + account + "/";
                                    FileUtils.saveBitmap(this, qrCode, "MyAccount-" + account + "", pathDir);
                                    showToast(getString(R.string.permissions_to_save) + pathDir);
                                }
                            })
                            .start();
                } else if ("secret".equals(from)) {
                    PermissionUtils permissionUtils = new PermissionUtils().getInstance(this);
                    permissionUtils.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .errHint(getString(R.string.create_account_persave))
                            .permission(granted -> {
                                // Same name resolution as the account branch; only the file prefix
                                // below differs.
                                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                                String userName = getIntent().getStringExtra("userName");
                                if (isEmpty(userName)) {
                                    if (notNull(userBean) && notEmpty(userBean.getUserName())) {
                                        userName = userBean.getUserName();
                                    } else {
                                        userName = "";
                                    }
                                }
                                if (notEmpty(userName)) {
                                    // The folder is built from the account extra here too, so both
                                    // images for one account land in the same directory.
                                    String pathDir = Environment.getExternalStorageDirectory() + "/" + "BVC/" + userName + "/" + "Account-" + account + "/";
                                    // For account "A1" the file base name is "MyPrivateKey-A1".
                                    FileUtils.saveBitmap(this, qrCode, "MyPrivateKey-" + account + "", pathDir);
                                    showToast(getString(R.string.permissions_to_save) + pathDir);
                                }
                            })
                            .start();
                }
            }

        });
    }

}
