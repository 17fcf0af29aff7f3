/*
 * Displays the images whose addresses arrive in the launching intent's "data" string list, one per
 * row in a vertical list, with a back button that closes the screen.
 */
package com.calvivan.adt.ui.credit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;

import java.util.ArrayList;

public class PicShowActivity extends BaseActivity {


    public TextView title;
    public RecyclerView recyclerView_show;


    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_show);
        title = findViewById(R.id.title);
        recyclerView_show = findViewById(R.id.recyclerView_show);
        title.setText(R.string.certification_info_pic1);
        // Glide is bound to this activity so its image requests follow the activity's lifecycle.
        RequestManager manager = Glide.with(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicShowActivity.this.finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_show.setLayoutManager(layoutManager);
        // If the extra is absent this is null; NormalAdapter then reports zero items and the list
        // stays empty.
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        recyclerView_show.setAdapter(new NormalAdapter(data, manager));

    }
}
