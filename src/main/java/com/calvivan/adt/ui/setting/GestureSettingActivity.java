/*
 * Records a new gesture pattern by having the user draw it twice on a nine-point grid. The grid
 * reports each finished pattern to onOkSelect. The first pattern is kept and shown on the small
 * preview grid, and a matching second one is hashed and saved in SharedPref under a key derived
 * from the stored user's id. A mismatch clears both saved attempts, so drawing starts over.
 */
package com.calvivan.adt.ui.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.NineCircularGridLayout;
import com.calvivan.adt.widget.NineCircularLittleGridLayout;

import java.util.List;

/**
 * 设置手势密码
 */
public class GestureSettingActivity extends BaseActivity implements NineCircularGridLayout.OnSelectListener {
    public TextView title;
    public Toolbar toolbar;

    NineCircularGridLayout nineGridLayout;
    NineCircularLittleGridLayout nineGridLittleLayout;

    TextView setGestureTipTv;

    TextView setGestureAginTv;
    /**
     * Pattern from the first accepted drawing, compared against the confirming drawing.
     */
    private String mFirstOkPathItemIds;
    /**
     * Last accepted pattern; when it is empty, the next drawing is treated as a first one.
     */
    private String mPreviousPathItemIds;

    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        initView();
        initData();
        initListener();
    }
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.gesture_login_title));

        setGestureTipTv=findViewById(R.id.set_gesture_tip_tv);

        nineGridLayout=findViewById(R.id.nine_grid_layout);
        setGestureAginTv=findViewById(R.id.set_gesture_agin_tv);
        setGestureTipTv=findViewById(R.id.set_gesture_tip_tv);
        nineGridLittleLayout =findViewById(R.id.nine_grid_little_layout);

        setGestureAginTv.setVisibility(View.GONE);

        nineGridLayout.setOnSelectListener(this);
    }


    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }


    private void initData() {
        sharedPref=new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
    }

    @Override
    public boolean onOkSelect(String pathItemIds, List<Integer> selectedPathItemIds) {
        // Example: drawing 1-2-3-6 and then 1-2-3-6 saves the pattern. Drawing 1-2-3-6 and then
        // 1-5-9 shows the error and clears both fields, so the next drawing counts as a first one
        // again.
        if (!TextUtils.isEmpty(mPreviousPathItemIds)) {
            if (pathItemIds.equals(mFirstOkPathItemIds)) {
                forwardToLogin();
            } else if (!pathItemIds.equals(mPreviousPathItemIds)) {
                setGestureTipTv.setText(R.string.gesture_login_err_1);
                setGestureTipTv.setTextColor(ContextCompat.getColor(this, R.color.color_FF4500));
                nineGridLayout.notifyErrorDelayed();
                nineGridLittleLayout.reset();
                mPreviousPathItemIds = null;
                mFirstOkPathItemIds = null;
                // True is returned only for this mismatch; every other path returns false.
                return true;
            }
        } else {
            setGestureTipTv.setText(R.string.gesture_login_err_2);
            setGestureTipTv.setTextColor(ContextCompat.getColor(this, R.color.color_959595));
            // First drawing: shown on the preview grid and kept for the confirmation.
            nineGridLittleLayout.setSelectedPathItemIdList(selectedPathItemIds);
            mFirstOkPathItemIds = pathItemIds;
        }
        mPreviousPathItemIds = pathItemIds;
        return false;
    }


    @Override
    public void onLessSelectMin(String pathItemIds, int selectCount) {
        setGestureTipTv.setText(R.string.gesture_login_err_3);
        setGestureTipTv.setTextColor(ContextCompat.getColor(this, R.color.color_FF4500));
    }


    UserBean userBean;
    SaveObjectTools tools;

    private void forwardToLogin() {
        SharedPref sharedPref=new SharedPref(GestureSettingActivity.this);
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        // The key is the decimal hashCode of the user id and the value is MD5.getHash2 of the
        // pattern string, so the raw pattern is not stored.
        sharedPref.saveData(String.valueOf(userBean.getId().hashCode()), MD5.getHash2(mFirstOkPathItemIds));
        finish();
    }

}
