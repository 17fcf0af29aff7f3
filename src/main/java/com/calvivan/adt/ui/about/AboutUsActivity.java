/*
 * Shows the about screen, with a version label, a back arrow that finishes the activity, and three
 * rows that each open WebViewActivity with a page address in the "url" extra. Each row reads the
 * saved "language" value from SharedPref when it is tapped and picks a matching page, with a fixed
 * fallback for missing or unknown values. A long press on the info image opens a dialog that shows
 * the server's base address.
 */
package com.calvivan.adt.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TextView title;
    private Toolbar toolbar;
    SharedPref sharedPref;
    private TextView txtVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSystemBar runs before super.onCreate, so its setup is in place before the base class
        // and the layout are created.
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        txtVersion = findViewById(R.id.txtVersion);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.about_title);
        sharedPref = new SharedPref(this);
        // The version comes from this literal and not from the package info, so the label changes
        // only when the literal is edited.
        txtVersion.setText(String.format(getString(R.string.about_version), "1.0.39"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.aboutUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is read on every tap, not cached in onCreate, so a change made
                // after this screen opened still picks the right page.
                String language = (String) sharedPref.getData("language");
                // The English page is the default, so null or an unknown code gets it; "zh"
                // selects the cn page and "fn" the fn page.
                String url = "https://appserver.example/docs/serviceAgreement_en.html";
                if ("zh".equals(language)) {
                    url = "https://appserver.example/docs/serviceAgreement_cn.html";
                } else if ("en".equals(language)) {
                    url = "https://appserver.example/docs/serviceAgreement_en.html";
                } else if("fn".equals(language)) {
                    url = "https://appserver.example/docs/serviceAgreement_fn.html";
                }
                Intent intent = new Intent(AboutUsActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        this.findViewById(R.id.aboutUs_otc).setOnClickListener(view -> {
            String language = (String) sharedPref.getData("language");
            // Only "zh" and "en" are handled here, so "fn" or an unset language falls back to the
            // English OTC page.
            String url = "https://appserver.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(language)) {
                url = "https://appserver.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(language)) {
                url = "https://appserver.example/docs/otc_serviceAgreement_en.html";
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        this.findViewById(R.id.aboutUs_help).setOnClickListener(view -> {
            String language = (String) sharedPref.getData("language");
            // The default is the Chinese help list, unlike the other two rows, so "fn" or an unset
            // language gets the cn page.
            String url = "https://appserver.example/docs/helpList_cn.html";
            if ("zh".equals(language)) {
                url = "https://appserver.example/docs/helpList_cn.html";
            } else if ("en".equals(language)) {
                url = "https://appserver.example/docs/helpList_en.html";
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        findViewById(R.id.img_info).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showNormalDialog();
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(AboutUsActivity.this);
        // Both buttons have empty handlers, so tapping either one just dismisses the dialog, as
        // AlertDialog does after a button click.
        normalDialog.setTitle("网络请求");
        normalDialog.setMessage("https://appserver.example/");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }
}
