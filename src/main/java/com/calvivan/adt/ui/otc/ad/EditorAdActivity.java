/*
 * Opens an editor for one ad from the AdBean passed as the "bean" extra. A bean of type "0" gets
 * BuyEditFragment and anything else gets SellEditFragment. The chosen fragment receives the bean
 * under the "data" argument, and the activity sets the matching title.
 */
package com.calvivan.adt.ui.otc.ad;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.ui.otc.ad.addedit.BuyEditFragment;
import com.calvivan.adt.ui.otc.ad.addedit.SellEditFragment;

public class EditorAdActivity extends BaseActivity {
    public AppBarLayout layout_nav;

    @Override protected void beforeCrete() {
        initSystemBar();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ad);
        layout_nav = findViewById(R.id.appbar);
        // May be null if the extra is missing, and a null bean falls through to the sell branch
        // with a null "data" argument.
        bean = (AdBean) getIntent().getSerializableExtra("bean");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EditorAdActivity.this.finish();
            }
        });
        title = findViewById(R.id.title);
        if (bean != null && "0".equals(bean.getType())) {
            BuyEditFragment fragment = new BuyEditFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            fragment.setArguments(bundle);
            // The fragment is added only on first creation; a recreated activity keeps the
            // copy that was restored.
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            // Set on every creation, because the title view is new each time even when the
            // fragment is restored.
            title.setText(R.string.ad_adit_buy);
        } else {
            SellEditFragment fragment = new SellEditFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            fragment.setArguments(bundle);
            if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            // Same title rule as the buy branch, using the sell text.
            title.setText(R.string.ad_adit_sell);
        }
    }

    public TextView title;
    private AdBean  bean;
}
