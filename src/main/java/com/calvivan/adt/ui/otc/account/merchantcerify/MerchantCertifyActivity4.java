/*
 * Runs the asset-proof step of the merchant certification form and submits the whole application.
 * Images picked with PictureSelector are uploaded at once as a signed multipart request, and the
 * server's PictureBean list is kept as the uploaded set. Three lists share state: localMedias is
 * the current picker selection, lastMedias is the last selection that uploaded successfully (the
 * grid adapter shows it), and detailImageList holds the server results. Commit joins the uploaded
 * paths and sends them with every field of the stored MerchantCertifyBean through
 * OtcApi.addMerAuth. On success it sets RESULT_OK and goes back, and MerchantCertifyActivity3 then
 * closes as well. The lists and text are persisted to the same bean on destroy.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MerchantCertifyBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.Md5Algorithm;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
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

public class MerchantCertifyActivity4 extends BaseActivity {

    /**
     * Request code for the picker; onActivityResult compares against it.
     */
    public static final int UPLOAD_IMAGE = 0X3356;
    public TextView title;
    public Toolbar toolbar;
    public EditText etAssetProve;
    public LinearLayout layout_flag_shuoming;
    public RecyclerView recycler;
    private ImageAdapter adapter;
    private SaveObjectTools tools;
    private MerchantCertifyBean mInfo;

    /**
     * Current picker selection. It is passed back to the picker as the preselection and turned
     * into the files that get uploaded.
     */
    ArrayList<LocalMedia> localMedias = new ArrayList<>();
    /**
     * Selection from the last successful upload. It is the adapter's backing list, so the grid
     * shows only images that uploaded.
     */
    ArrayList<LocalMedia> lastMedias = new ArrayList<>();
    /**
     * Server-returned pictures. Their paths are what commit sends as assetPic.
     */
    ArrayList<PictureBean> detailImageList = new ArrayList<>();

    private SharedPref sharedPref;

    // multipart boundary prefix
    private final String boundary = "apiclient-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_certify_4);
        initView();
        initListener();
        initData();

        int w_screen = Common.getWidth(this);
        int mWidth = Common.dip2px(this, 108);
        int w = (int) ((w_screen - mWidth) / 5.0F / 2.0F + Common.dip2px(this, 6));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_flag_shuoming.getLayoutParams();
        params.leftMargin = w;
        params.rightMargin = w;
    }

    private void initView() {
        layout_flag_shuoming = (LinearLayout) findViewById(R.id.layout_flag_shuoming);
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etAssetProve = (EditText) findViewById(R.id.et_asset_prove);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tools = SaveObjectTools.getInstance(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.otc_account_merchant_cerify_2_merchant_apply));

        // The uploaded images are laid out in a vertical three-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        // The adapter holds the lastMedias instance itself, so later in-place changes to that list
        // appear after notifyDataSetChanged.
        adapter = new ImageAdapter(this,lastMedias);
        recycler.setAdapter(adapter);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        adapter.setListener(onClickListener);
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            // Commit requires between one and five uploaded images. Otherwise it shows a toast and
            // stops.
            if(isNull(detailImageList) || detailImageList.isEmpty()) {
                showToast(getString(R.string.otc_account_merchant_cerify_4_upload_assets_pic));
                return;
            }
            if(detailImageList.size() > 5) {
                showToast(R.string.otc_account_merchant_cerify_4_tip3);
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            for(PictureBean bean : detailImageList) {
                stringBuilder.append(bean.getPath());
                stringBuilder.append(",");
            }
            // This removes the trailing comma, so paths "a.jpg" and "b.jpg" become "a.jpg,b.jpg".
            // The list is known to be non-empty here.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            // Without a stored user that has an id, the click does nothing and shows no message.
            if(notNull(userBean) && notEmpty(userBean.getId())) {
                // The user's real name is passed twice, once as the real name and once as the
                // contact name.
                addMerAuth(AesUtil2.encryptPOST(userBean.getId()),userBean.getId(),
                mInfo.getArea(),
                mInfo.getRealName(),
                mInfo.getIdNo(),
                mInfo.getAddrDetail(),
                mInfo.getIdType(),
                mInfo.getIdPhotoA(),
                mInfo.getIdPhotoB(),
                mInfo.getIdPhotoC(),
                mInfo.getRealName(),
                mInfo.getPhone(),
                mInfo.getEmail(),
                mInfo.getWechartNo(),
                mInfo.getQq(),
                mInfo.getSkype(),
                mInfo.getLine(),
                getEditString(etAssetProve),
                stringBuilder.toString());
            }

        });

        findViewById(R.id.btn_pre).setOnClickListener(v -> finish());
    }

    private void initData() {
        // sharedPref is created here, and getLanguage depends on it during uploads.
        sharedPref = new SharedPref(this);
        if (notNull(tools)) {
            mInfo = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
        }
        if (notNull(mInfo)) {
            etAssetProve.setText(notEmpty(mInfo.getAssetCert()) ? mInfo.getAssetCert() : "");

            // Each list is replaced from the stored bean only when the stored copy is non-empty,
            // so an empty stored list leaves the field's empty list in place.
            if(notNull(mInfo.getLocalMedias()) && !mInfo.getLocalMedias().isEmpty()) {
                localMedias.clear();
                localMedias.addAll(mInfo.getLocalMedias());
            }

            if(notNull(mInfo.getLastMedias()) && !mInfo.getLastMedias().isEmpty()) {
                lastMedias.clear();
                lastMedias.addAll(mInfo.getLastMedias());
                // Only lastMedias needs a refresh call, because it is the adapter's list.
                adapter.notifyDataSetChanged();
            }

            if(notNull(mInfo.getDetailImageList()) && !mInfo.getDetailImageList().isEmpty()) {
                detailImageList.clear();
                detailImageList.addAll(mInfo.getDetailImageList());
            }
        }
    }

    /**
     * Submits the application with the given values, keyed by the form names below, together with
     * the base parameters. A progress dialog that touches outside do not cancel stays up until the
     * call succeeds or fails.
     */
    void addMerAuth(String userIdTag,String userId,String area,String realName,String idNo,String addrDetail,String idType,
    String idPhotoFont,String idPhotoBack,String idPhotoPage,String linkMan,String phone,String email,String wechartNo,String qq,String skype,
    String line,String assetCert,String assetPic) {
        UserBean userBean = (UserBean) tools.getObjectData("userBean");
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("area", area);
        hashMap.put("realName", realName);
        hashMap.put("addrDetail", addrDetail);
        hashMap.put("idNo", idNo);
        hashMap.put("idType", idType);
        hashMap.put("idPhotoFont", idPhotoFont);
        hashMap.put("idPhotoBack", idPhotoBack);
        hashMap.put("idPhotoPage", idPhotoPage);
        hashMap.put("linkMan", linkMan);
        hashMap.put("phone", phone);
        hashMap.put("email", email);
        hashMap.put("wechartNo", wechartNo);
        hashMap.put("qq", qq);
        hashMap.put("skype", skype);
        hashMap.put("line", line);
        hashMap.put("assetCert", assetCert);
        hashMap.put("assetPic", assetPic);
        // The common request parameters from getBaseParams are added to the same map as the form
        // fields.
        hashMap.putAll(getBaseParams());

        dialog.show();
        OtcApi.getInstance().addMerAuth(hashMap)
        .subscribe(new BaseSubscriber <Object> (compositeDisposable) {

            @Override
            public void onNext(Object baseModel) {
                dialog.dismiss();
                showToast(R.string.otc_account_merchant_cerify_4_apply_submit);
                setResult(RESULT_OK);
                // Going back after setResult lets MerchantCertifyActivity3's onActivityResult see
                // RESULT_OK and close itself too.
                onBackPressed();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private ImageAdapter.OnClickListener onClickListener = new ImageAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            // A tap on the position equal to the number of uploaded images opens the picker while
            // fewer than five are uploaded. With two images, position 2 opens the picker, and any
            // other position opens the preview.
            if(detailImageList.size() < 5 && position == detailImageList.size()) {
                new PermissionUtils()
                        .getInstance(MerchantCertifyActivity4.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .errHint("SD Permission")
                        .permission(list ->
                                PictureSelector
                                        .create(MerchantCertifyActivity4.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(5)
                                        .enableCrop(true)
                                        .freeStyleCropEnabled(true)
                                        .compress(true)
                                        .scaleEnabled(true)
                                        .selectionMedia(localMedias)
                                        .forResult(UPLOAD_IMAGE)).start();
            } else {
                // The preview receives the whole uploaded selection and the tapped position, which
                // is passed as a string.
                Intent intent = new Intent(MerchantCertifyActivity4.this, ImageLookMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", lastMedias);
                bundle.putString("currentItem", position + "");
                intent.putExtra("bundle",bundle);
                // The shared-element transition on the tapped view is used only on API 21 and
                // above. Older devices get a plain start.
                if(Build.VERSION.SDK_INT >= 21) {
                    view.setTransitionName("image");
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MerchantCertifyActivity4.this, view, "image");
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onDelete(View view, int position) {
            // The same index is removed from both detailImageList and localMedias to keep them
            // aligned. lastMedias and the grid are left as they are.
            if(!isEmpty(detailImageList) && !isEmpty(localMedias)) {
                detailImageList.remove(position);
                localMedias.remove(position);
            }
        }
    };
    /**
     * 获取随机字符串 Nonce Str
     *
     * @return String 随机字符串
     */
    private String getnonce_str() {
        String res = "";
        SecureRandom rd = new SecureRandom();
        // Each of the 30 iterations appends one character drawn with SecureRandom from the fixed
        // character string.
        for (int i = 0; i < 30; i++) {
            String str = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
            res += str.charAt(rd.nextInt(str.length() - 1));
        }
        return res;
    }

    private String getLanguage() {
        // The stored language is returned as it is when it is non-empty, and "en" is returned
        // otherwise. The equals branches assign each value back to itself.
        String lang = (String) sharedPref.getData("language");
        if (!TextUtils.isEmpty(lang)) {
            if (lang.equals("zh")) {
                lang = "zh";
            } else if (lang.equals("fn")) {
                lang = "fn";
            }

            if (lang.equals("en")) {
                lang = "en";
            }
        } else {
            lang = "en";
        }

        return lang;
    }

    private void upFileMoreInfo(ArrayList<File> fileArrayList) {
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary + System.currentTimeMillis());
        MediaType picMediaType = MediaType.parse("image/jpeg");
        // Each file becomes its own "file" part named after the file and typed image/jpeg.
        for (int i = 0; i < fileArrayList.size(); i++) {
            RequestBody requestBody = RequestBody.create(picMediaType, fileArrayList.get(i));
            builder.addFormDataPart("file", fileArrayList.get(i).getName(), requestBody);
        }

        HashMap<String, String> parameter = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        String noncestr = getnonce_str();
        String sign = "";
        Md5Algorithm md5Algorithm = new Md5Algorithm();
        String lang = getLanguage();

        // lang, timestamp and nonceStr go into both the signing map and the form, so the signature
        // covers exactly the values sent. The file parts are not signed.
        parameter.put("lang", lang);
        parameter.put("timestamp", String.valueOf(timestamp));
        parameter.put("nonceStr", noncestr);

        builder.addFormDataPart("lang", lang);
        builder.addFormDataPart("timestamp", String.valueOf(timestamp));
        builder.addFormDataPart("nonceStr", noncestr);
        // Common.getSigin builds the string from the three parameters, and Md5Algorithm signs it
        // with Constants.MD5KEY. The result is sent as the "sign" part.
        sign = md5Algorithm.sign(Common.getSigin(parameter), Constants.MD5KEY);

        builder.addFormDataPart("sign", sign);
        // FORM sends the body as multipart/form-data.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();

        ProgressDialog.Builder dialogBuilder = new ProgressDialog.Builder(this);
        dialogBuilder.cancelTouchout(false);
        ProgressDialog dialog = dialogBuilder.progress();
        dialog.show();
        BasicCommonApi.getInstance().picUpload(multipartBody)
                .subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<PictureBean> uploadImageBean) {
                        dialog.dismiss();
                        // On success, the current selection becomes the shown set and the server
                        // list replaces detailImageList entirely, so the grid and the commit data
                        // match the latest upload.
                        if(notNull(uploadImageBean)) {
                            lastMedias.clear();
                            lastMedias.addAll(localMedias);

                            ArrayList<PictureBean> beans = (ArrayList<PictureBean>) uploadImageBean;
                            detailImageList.clear();
                            detailImageList.addAll(beans);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        // On failure, the selection rolls back to the last uploaded set, so the
                        // next picker preselection matches the grid.
                        localMedias.clear();
                        localMedias.addAll(lastMedias);
                        showToast(e.getMsg());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == UPLOAD_IMAGE && resultCode == RESULT_OK) {
            localMedias.clear();
            // The picker result replaces the whole selection rather than adding to it.
            localMedias.addAll(PictureSelector.obtainMultipleResult(data));
            ArrayList<File> files = new ArrayList<>();
            for (int i = 0; i < localMedias.size(); i++) {
                // Because the picker is opened with compression on, the compressed path is used
                // whenever an image was compressed. The original path is used otherwise.
                String path = localMedias.get(i).isCompressed()
                        ? localMedias.get(i).getCompressPath()
                        : localMedias.get(i).getPath();
                files.add(new File(path));
            }
            // Every selected image is uploaded again, not only the newly added ones.
            upFileMoreInfo(files);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving on destroy lets initData restore the text and all three lists the next time this
        // screen opens.
        saveData();
    }

    private void saveData() {
        // The stored bean is read again so the fields written by earlier steps are kept. Only the
        // asset text and the three lists are replaced.
        mInfo = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
        if (isNull(mInfo)) {
            mInfo = new MerchantCertifyBean();
        }
        mInfo.setAssetCert(getEditString(etAssetProve));
        mInfo.setLocalMedias(localMedias);
        mInfo.setLastMedias(lastMedias);
        mInfo.setDetailImageList(detailImageList);
        tools.saveData(mInfo, "merchantcertifyinfo");
    }

}
