/*
 * Tapping the image asks for permissions, then opens PictureSelector for one cropped, compressed
 * image. onActivityResult uploads the chosen file, keeps the server result in photo and shows a
 * preview. submit merges the passed form map, the base params and the photo path, then posts them
 * with usaAuth. signedUpload is package-visible and static, so the video screen uploads through it
 * as well. nonceStr supplies the random part of each signed form.
 */
package com.calvivan.adt.ui.kyc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.utils.Md5Algorithm;
import com.calvivan.adt.utils.PermissionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Photo step of the US tax form: the user uploads one photo, whose server path is added to the
 * form "map" that Kyc3TexCertificationActivity passed, and the whole form is submitted. RESULT_OK
 * tells the form screen to close as well.
 */
public class PhotoActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to pick out the picker result.
     */
    private static final int UPLOAD_PHOTO = 0X4342;

    private ImageView ivPhoto;
    /**
     * Null when launched without "map". submit then sends only the base params and the photo.
     */
    private HashMap<String, String> map;
    /**
     * The picker's last selection, passed back as the preselection so reopening the gallery shows
     * the current choice. It is emptied when an upload fails.
     */
    private ArrayList<LocalMedia> imageList = new ArrayList<>();
    /**
     * Null until an upload succeeds, and it is required by submit.
     */
    private PictureBean photo;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_photo);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        ((TextView) findViewById(R.id.title)).setText(R.string.kyc_photo_title);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        ivPhoto = findViewById(R.id.iv_photo);
        // The gallery opens only once the storage and camera permissions are granted. It allows a
        // single image with free cropping and compression.
        ivPhoto.setOnClickListener(v -> new PermissionUtils().getInstance(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .errHint("SD Permission")
                .permission(granted -> PictureSelector.create(PhotoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .compress(true)
                        .scaleEnabled(true)
                        .selectionMedia(imageList)
                        .forResult(UPLOAD_PHOTO)).start());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPLOAD_PHOTO && resultCode == RESULT_OK) {
            imageList.clear();
            imageList.addAll(PictureSelector.obtainMultipleResult(data));
            if (!imageList.isEmpty()) {
                LocalMedia media = imageList.get(0);
                // Uploads the compressed file when compression ran, and the original path
                // otherwise.
                upFileInfo(media.isCompressed() ? media.getCompressPath() : media.getPath());
            }
        }
    }

    /**
     * The upload form of this package's screens: the file, then lang, timestamp and nonceStr,
     * signed as the other forms are.
     */
    static MultipartBody signedUpload(String lang, String fileName, String type, File file) {
        // The boundary includes the current time, so it differs from call to call.
        MultipartBody.Builder builder = new MultipartBody.Builder("apiclient-" + System.currentTimeMillis());
        // The file part comes first, typed by the given MIME string.
        builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(type), file));
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", lang);
        // The timestamp is in milliseconds, and a new nonceStr is drawn for every upload.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonceStr", nonceStr());
        // The form parts follow HashMap order. The signature covers these same three values, lang,
        // timestamp and nonceStr, not the file.
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }
        // The sign is computed from params and the MD5 key, then appended as the last part.
        builder.addFormDataPart("sign", new Md5Algorithm().sign(Common.getSigin(params), Constants.MD5KEY));
        // MultipartBody.FORM makes the body multipart/form-data.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    private void upFileInfo(String filePath) {
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        BasicCommonApi.getInstance().picUpload(signedUpload(getBaseParams().get("lang"), "pic.jpg", "image/jpeg", new File(filePath))).subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
            @Override
            public void onNext(List<PictureBean> pictureBeans) {
                dialog.dismiss();
                // Only the first entry is kept. The preview loads from the local file path, not
                // the server path.
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    photo = pictureBeans.get(0);
                    ImageLoader.loadImage(Glide.with(PhotoActivity.this), filePath, ivPhoto);
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                // Clearing the selection makes the picker start empty next time. An earlier
                // successful photo stays set.
                imageList.clear();
                showToast(e.getMsg());
            }
        });
    }

    private void submit() {
        if (photo == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Puts run in order: map, then base params, then pic. A later put wins on the same key, so
        // a "pic" in map is replaced by the uploaded path.
        if (map != null) {
            params.putAll(map);
        }
        params.putAll(getBaseParams());
        params.put("pic", photo.getPath());
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        KYCApi.getInstance().usaAuth(params).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                // RESULT_OK tells the calling form screen to close too. Leaving with the arrow
                // returns no result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Builds a 30-character string, each character taken at a SecureRandom index into chars.
     */
    private static String nonceStr() {
        String chars = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
