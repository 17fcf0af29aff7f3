/*
 * Shows a help screen whose back arrow finishes the activity and whose one row opens
 * WebViewActivity with a help page address in the "url" extra. The page is chosen on each tap from
 * the "language" value saved in SharedPref.
 */
package com.calvivan.adt.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;

public class HelpActivity extends BaseActivity {
    private TextView title;
    private Toolbar toolbar;
    private LinearLayout ll_how;
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_help);
        ll_how = findViewById(R.id.ll_how);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sharedPref = new SharedPref(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.about_help));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_how.setOnClickListener(view -> {
            // The language is read at tap time, so a change made while this screen is open is
            // still honoured.
            String language = (String) sharedPref.getData("language");
            // English is the fallback, so only "zh" switches to the cn page; null, "fn" or any
            // other code gets the English page.
            String url = "https://appserver.example/docs/help_en.html";
            if ("zh".equals(language)) {
                url = "https://appserver.example/docs/help_cn.html";
            } else if ("en".equals(language)) {
                url = "https://appserver.example/docs/help_en.html";
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }
}
