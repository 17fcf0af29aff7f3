/*
 * Shows a list of states fetched from the KYC API and hands the tapped one back to the caller.
 * onCreate wires RegionAdapter and the click handler to the shared list field and then starts the
 * request. getStateList refills that same list in place and notifies the adapter. The no-data
 * label is shown when the result is empty or the request fails.
 */
package com.calvivan.adt.ui.kyc.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.StateBean;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * US state picker of the tax form: lists the server's states and returns the tapped one as the
 * "area" extra with RESULT_OK.
 */
public class RegionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView noData;
    private RegionAdapter adapter;
    /**
     * Passed to RegionAdapter and read by the click handler, so getStateList clears and refills
     * this instance rather than assigning a new list.
     */
    private List<StateBean> list = new ArrayList<>();

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        noData = findViewById(R.id.noData);
        title.setText(R.string.lbl_state);
        toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new RegionAdapter(this, list);
        adapter.setOnClickListener((view, position) -> {
            Intent intent = new Intent();
            // position indexes the same list the adapter was given, so the extra is the StateBean
            // shown in the tapped row.
            intent.putExtra("area", list.get(position));
            setResult(RESULT_OK, intent);
            finish();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getStateList();
    }

    private void getStateList() {
        // Touching outside cannot dismiss the dialog, so onNext and onError each dismiss it.
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        KYCApi.getInstance().stateList(getBaseParams()).subscribe(new BaseSubscriber<List<StateBean>>(compositeDisposable) {
            @Override
            public void onNext(List<StateBean> stateBeans) {
                dialog.dismiss();
                list.clear();
                // A null result is treated like an empty one: the list stays cleared and the
                // no-data label shows.
                if (stateBeans != null) {
                    list.addAll(stateBeans);
                }
                noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                noData.setVisibility(View.VISIBLE);
                showToast(e.getMsg());
            }
        });
    }
}
