/*
 * Shows the video verification instructions. When the user taps the button and camera, microphone
 * and storage permissions are all held, it starts KycVedioRecordActivity; otherwise it asks for
 * them through EasyPermissions.
 */
package com.calvivan.adt.ui.kyc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description: 视频说明界面
 */
public class KycVedioActivity extends BaseActivity{
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycvedio);
        initView();
    }

    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(getString(R.string.kyc3_video_title));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.btn_goset).setOnClickListener(v -> {
            requestPermission();
        });
    }

    /**
     * 权限
     */
    private void requestPermission() {
        // All three permissions must be held before recording starts. 123 is the request code
        // passed to EasyPermissions along with the rationale string.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Intent intent = new Intent();
            intent.setClass(this, KycVedioRecordActivity.class);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.res_need_quanxian), 123, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions report the grant or denial back to this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
