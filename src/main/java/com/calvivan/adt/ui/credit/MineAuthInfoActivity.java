/*
 * Shows the signed-in user's real-name certification details fetched from the server. onCreate
 * binds views, sets the title and back button, then starts the request under a progress dialog
 * that touching outside cannot cancel. On success it fills in the name, masked id number and
 * region, and makes the photo row open PicShowActivity with the front and back ID images. On
 * failure it shows the error message and leaves that row doing nothing.
 */
package com.calvivan.adt.ui.credit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MineAuthInfo;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextLimit;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MineAuthInfoActivity extends BaseActivity {


    public TextView title;
    public TextView contact_name;
    public TextView contact_diqu;
    public TextView contact_no;
    public LinearLayout lauout_zjz;
    protected SaveObjectTools tools;


    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_authinfo);
        // initView must run first, because the title set just below uses the field it fills.
        initView();
        title.setText(R.string.certification_info_title);
        findViewById(R.id.back).setOnClickListener(v -> MineAuthInfoActivity.this.finish());
        tools = SaveObjectTools.getInstance(this);

        getInfoData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        contact_name = findViewById(R.id.contact_name);
        contact_diqu = findViewById(R.id.contact_diqu);
        contact_no = findViewById(R.id.contact_no);
        lauout_zjz = findViewById(R.id.lauout_zjz);
    }

    private void getInfoData() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> map = new HashMap<>();

        // The request holds only the entries from getBaseParams.
        map.putAll(getBaseParams());
        UserApi.getInstance().realnameInfo(map).subscribe(new BaseSubscriber<MineAuthInfo>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
                // Puts an empty listener on the photo row, so taps there do nothing after a failed
                // load.
                lauout_zjz.setOnClickListener(view -> {

                });
            }

            @Override
            public void onNext(MineAuthInfo mineAuthInfo) {
                dialog.dismiss();
                contact_name.setText(mineAuthInfo.getRealName());
                contact_no.setText(TextLimit.limitCard(mineAuthInfo.getIdNo()));
                String language2 = (String) new SharedPref(MineAuthInfoActivity.this).getData("language");
                // Region follows the saved language: "zh" gives the Chinese name, while "en", any
                // other value or no saved value gives the English one.
                if ("zh".equals(language2)) {
                    contact_diqu.setText(mineAuthInfo.getAreaNameCn());
                } else if ("en".equals(language2)) {
                    contact_diqu.setText(mineAuthInfo.getAreaNameEn());
                } else {
                    contact_diqu.setText(mineAuthInfo.getAreaNameEn());
                }

                // The listener captures this response, so the viewer shows the images from this
                // load, front first and back second.
                lauout_zjz.setOnClickListener(view -> {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(mineAuthInfo.getIdCardFont());
                    images.add(mineAuthInfo.getIdCardBack());
                    Intent intent = new Intent(view.getContext(), PicShowActivity.class);
                    // Sent under the key "data", which PicShowActivity reads back as a string
                    // list.
                    intent.putExtra("data", images);
                    startActivity(intent);
                });

            }
        });
    }

}
