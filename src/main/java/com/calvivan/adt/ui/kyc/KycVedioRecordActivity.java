/*
 * Works in three steps. The record button starts a camera intent. onActivityResult copies the
 * returned video and uploads it, keeping the server result in video. submit refuses to run until
 * video is set, then posts the path and returns to KycOneActivity. Every later recording replaces
 * the kept upload.
 */
package com.calvivan.adt.ui.kyc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.PictureBean;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 视频录制界面. The camera app records the video for a result; it is uploaded, and
 * the KYC video level is submitted with the uploaded path, then the KYC hub is shown again.
 */
public class KycVedioRecordActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to pick out the recording result.
     */
    private static final int RECORD_VIDEO = 0X4343;

    private TextView tvVideoState;
    /**
     * Null until an upload succeeds. Only its server path is sent on submit.
     */
    private PictureBean video;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_vedio_record);
        ((TextView) findViewById(R.id.title)).setText(R.string.kyc3_video_title);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        tvVideoState = findViewById(R.id.tv_video_state);
        findViewById(R.id.btn_record).setOnClickListener(v -> {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Asks the camera app to stop after 15 seconds, since the limit is given in seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, RECORD_VIDEO);
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording, or a result without a Uri, is ignored, and any earlier upload
        // stays in place.
        if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                upFileInfo(copyToCache(data.getData()));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while copying or building the upload shows only a generic error, and
                // video keeps its previous value.
                showToast(getString(R.string.common_inner_error));
            }
        }
    }

    /**
     * The recorder hands back a content Uri; the upload needs a file, so the video is copied into
     * the cache directory first.
     */
    private File copyToCache(Uri uri) throws Exception {
        // The file name is fixed, so each recording overwrites the previous copy instead of adding
        // to the cache.
        File file = new File(getCacheDir(), "kyc_video.mp4");
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream. Only the bytes
            // actually read are written, so the last partial chunk adds nothing extra.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    private void upFileInfo(File file) {
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        // The video goes through PhotoActivity's signed form under the name "video.mp4" with type
        // video/mp4, using the lang from the base params.
        BasicCommonApi.getInstance().picUpload(PhotoActivity.signedUpload(getBaseParams().get("lang"), "video.mp4", "video/mp4", file)).subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
            @Override
            public void onNext(List<PictureBean> pictureBeans) {
                dialog.dismiss();
                // Only the first entry returned is kept. An empty list leaves video and the status
                // text unchanged.
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    video = pictureBeans.get(0);
                    tvVideoState.setText(R.string.kyc_video_recorded);
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private void submit() {
        if (video == null) {
            showToast(R.string.kyc_video_record_first);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The server path of the upload is submitted, not the local cache file.
        params.put("video", video.getPath());
        params.putAll(getBaseParams());
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        KYCApi.getInstance().kycLevelThree(params).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean kycBean) {
                dialog.dismiss();
                Intent intent = new Intent(KycVedioRecordActivity.this, KycOneActivity.class);
                // CLEAR_TOP removes the activities above an existing KycOneActivity and brings it
                // forward. The finish below also ends this screen in case it was not above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }
}
