package com.calvivan.adt.ui.otc.ad;

import android.os.Bundle;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;

/**
 * All my ads, opened from the merchant service screen: it shows AddTableFragment, whose tabs
 * list all, released and taken-down ads and whose add button creates a new one.
 */
public class AllAdActivity extends BaseActivity {

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ad);
        // After recreation the fragment manager restores AddTableFragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, AddTableFragment.newInstance(""))
                    .commit();
        }
    }
}
