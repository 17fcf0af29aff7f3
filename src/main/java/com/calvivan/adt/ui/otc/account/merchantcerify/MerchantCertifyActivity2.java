/*
 * Runs the second step of a merchant application: the user enters real name, country, ID number
 * and address, picks an ID type and uploads two or three ID photos before moving on to step three.
 * Each photo goes from a permission request to PictureSelector, back through onActivityResult,
 * then to a signed multipart upload whose result is kept in idCardA, idCardB or idCardC. The form
 * lives in fields and is copied by saveData into a MerchantCertifyBean stored under the key
 * merchantcertifyinfo, both before step three starts and in onDestroy. initData loads that stored
 * entry into mInfo and then clears it.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.MerchantCertifyBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.Md5Algorithm;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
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
 * Relies on BaseActivity for showToast, the isEmpty, isNull, notNull and notEmpty checks,
 * getEditString, getBaseParams and the compositeDisposable handed to every BaseSubscriber here.
 */
public class MerchantCertifyActivity2 extends BaseActivity {

    public TextView title;
    public Toolbar toolbar;
    public EditText etRealName;
    public EditText etIdCard;
    public EditText etAddress;
    public ImageView ivA;
    public ImageView ivB;
    public ImageView ivC;

    public TextView tvCountry;

    /**
     * Draft loaded in initData; saveData updates it only when the store holds no draft of its own
     * at that moment.
     */
    private MerchantCertifyBean mInfo;
    /**
     * Object store holding both the draft and the cached UserBean; set in initView and again in
     * initData if it is still null there.
     */
    SaveObjectTools tools;

    /**
     * Local selections for slots A, B and C. Each holds the one image PictureSelector returned, is
     * passed back as the preselection when the picker reopens, and is read by the upload callback
     * for the preview path.
     */
    ArrayList<LocalMedia> imageList1 = new ArrayList<>();
    ArrayList<LocalMedia> imageList2 = new ArrayList<>();
    ArrayList<LocalMedia> imageList3 = new ArrayList<>();

    /**
     * Server results of the uploads for slots A, B and C. Null means no upload yet, which btn_next
     * rejects, and a change of ID type resets all three to null.
     */
    PictureBean idCardA;
    PictureBean idCardB;
    PictureBean idCardC;

    /**
     * Request codes for the three pickers; onActivityResult maps UPLOAD_A, UPLOAD_B and UPLOAD_C
     * to upload indexes 0, 1 and 2.
     */
    public static final int UPLOAD_A = 17209;
    public static final int UPLOAD_B = 17216;
    public static final int UPLOAD_C = 17217;

    /**
     * Local path of the latest pick, the compressed copy when there is one; only used to hand the
     * path to upFileInfo.
     */
    private String pic;

    public TextView tv_type;
    /**
     * Selected ID type id as returned by the type list. It starts at "1", which keeps slot C
     * visible and makes its photo required.
     */
    String idType = "1";
    public LinearLayout ll_bg_1;
    public LinearLayout ll_bg_2;
    public LinearLayout llC;
    /**
     * Page name appended to the help address opened by iv_hint; null until getType finds an entry
     * for idType.
     */
    String hintUrl;
    public LinearLayout layout_flag_shuoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_certify_2);
        // initView must run before initListener and initData, since both use the views and tools
        // it sets.
        initView();
        initListener();
        initData();
        layout_flag_shuoming=findViewById(R.id.layout_flag_shuoming);
        // Symmetric side margins for the layout_flag_shuoming row: screen width minus dip2px(108)
        // is divided by five, halved and padded with dip2px(6). For example, with a width of 1080
        // and dip2px giving 324 for 108 and 18 for 6: (1080 - 324) / 5 / 2 + 18 = 93.6, cast to
        // 93.
        float chang = Common.getWidth(this) - Common.dip2px(this,44+64);//左右间距
        int left = (int) (chang / 5/2+Common.dip2px(this,6));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_flag_shuoming.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = left;
    }

    private void initView() {
        tools = SaveObjectTools.getInstance(this);
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        etRealName = findViewById(R.id.et_real_name);
        etIdCard = findViewById(R.id.et_id_card);
        etAddress = findViewById(R.id.et_address);
        ivA = findViewById(R.id.iv_a);
        ivB = findViewById(R.id.iv_b);
        ivC = findViewById(R.id.iv_c);
        tvCountry = findViewById(R.id.tv_country);
        layout_flag_shuoming=findViewById(R.id.layout_flag_shuoming);
        llC = findViewById(R.id.ll_c);
        tv_type = findViewById(R.id.tv_type);

        ll_bg_1 = findViewById(R.id.ll_bg_1);
        ll_bg_2 = findViewById(R.id.ll_bg_2);

        // The toolbar's own title is blanked so only the title TextView shows the screen name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.otc_account_merchant_cerify_2_merchant_apply));
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        // Checks the form in a fixed order and stops at the first gap with its own toast: real
        // name, country (area stays null until CountryActivity returns one), ID number, address,
        // photo A, photo B, then photo C only when idType is "1".
        findViewById(R.id.btn_next).setOnClickListener(view -> {
            if (isEmpty(etRealName)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_input_real_name));
                return;
            }
            if (isEmpty(area)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_choose_country));
                return;
            }
            if (isEmpty(etIdCard)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_input_id_no));
                return;
            }
            if (isEmpty(etAddress)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_input_detail_address));
                return;
            }

            if (isNull(idCardA)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_upload_id_photo));
                return;
            }
            if (isNull(idCardB)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_upload_id_photo));
                return;
            }

            if ("1".equals(idType) && isNull(idCardC)) {
                showToast(getString(R.string.otc_account_merchant_cerify_2_upload_id_photo));
                return;
            }

            //跳转到步骤三
            saveData();
            // saveData runs first so the draft is in the store before step three starts; request
            // code 819 is matched in onActivityResult.
            startActivityForResult(new Intent(MerchantCertifyActivity2.this, MerchantCertifyActivity3.class), 819);
        });
        findViewById(R.id.btn_pre).setOnClickListener(view -> {
            finish();
        });
        // Country picker; its result under request code 2455 sets area, areaCode and country.
        findViewById(R.id.tr_country).setOnClickListener(view -> {
            startActivityForResult(new Intent(MerchantCertifyActivity2.this, CountryActivity.class), 2455);
        });
        // Each of the three photo buttons follows the same path: request storage and camera
        // permissions, then open PictureSelector for one image with free cropping, scaling and
        // compression, passing the slot's current list as preselection and its UPLOAD code as
        // request code.
        findViewById(R.id.btn_c).setOnClickListener(view -> {
            PermissionUtils permissionUtils = new PermissionUtils().getInstance(MerchantCertifyActivity2.this);
            permissionUtils.
                    permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(permissions -> {
                        PictureSelector.create(MerchantCertifyActivity2.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .freeStyleCropEnabled(true)
                                .compress(true)
                                .scaleEnabled(true)
                                .selectionMedia(imageList3)
                                .forResult(UPLOAD_C);
                    }).start();

        });
        findViewById(R.id.btn_a).setOnClickListener(view -> {
            PermissionUtils permissionUtils = new PermissionUtils().getInstance(MerchantCertifyActivity2.this);
            permissionUtils.
                    permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(permissions -> {
                        PictureSelector.create(MerchantCertifyActivity2.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .freeStyleCropEnabled(true)
                                .compress(true)
                                .scaleEnabled(true)
                                .selectionMedia(imageList1)
                                .forResult(UPLOAD_A);
                    }).start();
        });
        findViewById(R.id.btn_b).setOnClickListener(view -> {
            PermissionUtils permissionUtils = new PermissionUtils().getInstance(MerchantCertifyActivity2.this);
            permissionUtils.
                    permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(permissions -> {
                        PictureSelector.create(MerchantCertifyActivity2.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .freeStyleCropEnabled(true)
                                .compress(true)
                                .scaleEnabled(true)
                                .selectionMedia(imageList2)
                                .forResult(UPLOAD_B);
                    }).start();
        });
        findViewById(R.id.tr_type).setOnClickListener(view -> {
            // Passing "1" makes getType show the chooser dialog rather than only refreshing
            // hintUrl.
            getType("1");

        });
        findViewById(R.id.iv_hint).setOnClickListener(view -> {
            // hintUrl is appended by string concatenation, so a tap before getType has set it
            // appends the text null.
            startActivity(new Intent(MerchantCertifyActivity2.this, WebViewActivity.class).putExtra("title", "").putExtra("url", "https://appserver.exchange.example/docs/" + hintUrl));
        });
    }

    /**
     * Read in initData from LanguageUtils.getCountry; "en" selects English type names, help pages
     * and country names, any other value the Chinese ones. Uploads use getLanguage instead.
     */
    String language;



    /**
     * Loads any saved draft into mInfo, prefills the real name from the cached UserBean when it
     * has one, clears the stored draft, then fetches the type list with "0" to set hintUrl for the
     * default idType.
     */
    private void initData() {
        language = LanguageUtils.getCountry(this);
        if (tools == null) {
            tools = SaveObjectTools.getInstance(this);
        }
        if (notNull(tools)) {
            mInfo = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (userBean != null && !TextUtils.isEmpty(userBean.getRealName())) {
                etRealName.setText(userBean.getRealName());
            }
        }
        // Once cleared, the store holds no draft, so a later saveData updates mInfo unless another
        // saveData has stored a draft since.
        tools.saveData(null, "merchantcertifyinfo");
        getType("0");
    }

    /**
     * Set only from the CountryActivity result: area is the country id that btn_next requires,
     * country the display name, areaCode copied into the draft.
     */
    private String area;
    private String country;
    private String areaCode;

    /**
     * Fetches the ID type list with the base params under a progress dialog that touches outside
     * don't cancel. Type "0" only updates hintUrl for the current idType; type "1" also shows a
     * chooser. A null list just closes the dialog; errors close it and toast the server message.
     */
    void getType(final String type) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getType(params).subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {

            @Override
            public void onNext(List<TypeBean> list) {
                dialog.dismiss();
                if (notNull(list) && "1".equals(type)) {
                    CustomDialog.Builder builder1 = new CustomDialog.Builder(MerchantCertifyActivity2.this);
                    // On a pick the label is set in the active language, and left as it was when
                    // that name is empty.
                    builder1.setItemClickListener((item, customDialog, position) -> {
                        if ("en".equals(language)) {
                            if (!TextUtils.isEmpty(list.get(position).getTypeEn())) {
                                tv_type.setText(list.get(position).getTypeEn());
                            }
                        } else {
                            if (!TextUtils.isEmpty(list.get(position).getTypeCn())) {
                                tv_type.setText(list.get(position).getTypeCn());
                            }
                        }
                        // Only a real change of type resets the slots: slot C shows only for type
                        // "1", the frames get that type's sample backgrounds (an id outside "1" to
                        // "3" keeps the old ones), and every local list, uploaded picture and
                        // preview is cleared, so btn_next then requires fresh photos.
                        if (notEmpty(idType) && !idType.equals(list.get(position).getTypeId())) {
                            //种类变化，相关图片清空
                            idType=list.get(position).getTypeId();
                            llC.setVisibility("1".equals(idType)?View.VISIBLE:View.GONE);
                            if("3".equals(idType)){
                                ll_bg_1.setBackgroundResource(R.drawable.shenfenzheng1);
                                ll_bg_2.setBackgroundResource(R.drawable.shenfengzheng2);
                            }
                            if("1".equals(idType)){
                                ll_bg_1.setBackgroundResource(R.drawable.huzhao1);
                                ll_bg_2.setBackgroundResource(R.drawable.huzhao2);
                                llC.setBackgroundResource(R.drawable.qianzheng);
                            }
                            if("2".equals(idType)){
                                ll_bg_1.setBackgroundResource(R.drawable.jiashicheng1);
                                ll_bg_2.setBackgroundResource(R.drawable.jiashizheng2);
                            }
                            imageList1.clear();
                            imageList2.clear();
                            imageList3.clear();
                            idCardA = null;
                            idCardB = null;
                            idCardC = null;
                            // Each preview is reloaded with an empty path in place of the cleared
                            // image.
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), "", ivA);
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), "", ivB);
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), "", ivC);
                        }
                        // Runs after the idType update, so hintUrl follows the newly chosen type;
                        // if several entries share that id the last one wins, and if none matches
                        // hintUrl keeps its old value.
                        if (!isEmpty(type) && !type.isEmpty()) {
                            for (TypeBean typeBean : list) {
                                if (idType.equals(typeBean.getTypeId())) {
                                    if ("en".equals(language)) {
                                        hintUrl = typeBean.getUrlEn();
                                    } else {
                                        hintUrl =typeBean.getUrlCn();
                                    }
                                }
                            }
                        }
                        customDialog.dismiss();
                    }).max(false).gravity(Gravity.CENTER).type3(list).show();
                } else if (notNull(list) && "0".equals(type)) {
                    if (!isEmpty(type) && !type.isEmpty()) {
                        for (TypeBean typeBean : list) {
                            if (idType.equals(typeBean.getTypeId())) {
                                if ("en".equals(language)) {
                                    hintUrl = typeBean.getUrlEn();
                                } else {
                                    hintUrl = typeBean.getUrlCn();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ResponThrowable ex) {
                dialog.dismiss();
                showToast(ex.getMsg());

            }
        });
    }


    /**
     * Builds a 30-character random string for the upload signature, drawing each character with
     * SecureRandom from the fixed alphabet; every call gives a fresh value, so each upload carries
     * its own nonce.
     */
    private String getnonce_str() {
        String str = "";
        String code = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 30; i++) {
            str += code.charAt(random.nextInt(code.length() - 1));
        }
        return str;
    }

    /**
     * Returns the language saved in SharedPref under "language", or "en" when none is saved; any
     * non-empty stored value comes back unchanged, so "de" returns "de". Only the upload's lang
     * field uses it.
     */
    private String getLanguage() {
        SharedPref pref = new SharedPref(this);
        String language = (String) pref.getData("language");
        String l = "en";
        if (!TextUtils.isEmpty(language)) {
            l = language;
            if (language.equals("zh")) {
                l = "zh";
            } else if (language.equals("fn")) {
                l = "fn";
            }
            if (language.equals("en")) {
                l = "en";
            }

        }

        return l;
    }

    /**
     * Boundary prefix; upFileInfo appends the current time in milliseconds to it.
     */
    private final String boundary = "apiclient-";


    /**
     * Uploads one picked image for slot 0, 1 or 2 (A, B, C) as a multipart form with the fields
     * file, lang, timestamp, nonceStr and sign, under a progress dialog. Success stores the first
     * returned PictureBean in the slot's idCard field and shows the local image; failure clears
     * the slot's local list.
     */
    private void upFileInfo(String picPath, int type) {
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary + System.currentTimeMillis());
        File file = new File(picPath);
        // The file part is always named pic.jpg and typed image/jpeg, whatever the picked file is.
        builder.addFormDataPart("file", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));
        HashMap<String, String> map = new HashMap<>();
        // The same currentTime goes into the signed map and into the form, so the timestamp sent
        // matches the one signed; lang and nonceStr are likewise shared.
        long currentTime = System.currentTimeMillis();
        String nonce_str = getnonce_str();
        String language = getLanguage();
        Md5Algorithm md5Algorithm = new Md5Algorithm();
        map.put("lang", language);
        map.put("timestamp", String.valueOf(currentTime));
        map.put("nonceStr", nonce_str);

        builder.addFormDataPart("lang", language);
        builder.addFormDataPart("timestamp", String.valueOf(currentTime));
        // signature over the lang/timestamp/nonceStr parameters
        String sigin = md5Algorithm.sign(Common.getSigin(map), Constants.MD5KEY);
        builder.addFormDataPart("nonceStr", nonce_str);
        builder.addFormDataPart("sign", sigin);
        builder.setType(MultipartBody.FORM);
        MultipartBody body = builder.build();
        ProgressDialog.Builder builder1 = new ProgressDialog.Builder(this);
        builder1.cancelTouchout(false);
        ProgressDialog dialog = builder1.progress();
        dialog.show();

        BasicCommonApi.getInstance().picUpload(body).subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
            @Override
            public void onNext(List<PictureBean> picture) {
                dialog.dismiss();
                // A null or empty result changes nothing, leaving any earlier upload for the slot
                // in place. Otherwise the preview comes from the file just picked, its compressed
                // copy when there is one, not from the returned PictureBean, and the sample
                // background is replaced with shape_1_1.
                if (type == 0) {
                    if (notNull(picture) && picture.size() > 0) {
                        PictureBean pic = picture.get(0);
                        idCardA = pic;
                        if (imageList1.get(0).isCompressed()) {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList1.get(0).getCompressPath(), ivA);

                        } else {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList1.get(0).getPath(), ivA);

                        }
                        ll_bg_1.setBackgroundResource(R.drawable.shape_1_1);
                    }
                } else if (1 == type) {
                    if (notNull(picture) && picture.size() > 0) {
                        PictureBean pic = picture.get(0);
                        idCardB = pic;
                        if (imageList2.get(0).isCompressed()) {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList2.get(0).getCompressPath(), ivB);

                        } else {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList2.get(0).getPath(), ivB);

                        }
                        ll_bg_2.setBackgroundResource(R.drawable.shape_1_1);

                    }
                } else if (2 == type) {
                    if (notNull(picture) && picture.size() > 0) {
                        PictureBean pic = picture.get(0);
                        idCardC = pic;
                        if (imageList3.get(0).isCompressed()) {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList3.get(0).getCompressPath(), ivC);

                        } else {
                            ImageLoader.loadImage(Glide.with(MerchantCertifyActivity2.this), imageList3.get(0).getPath(), ivC);

                        }
                        llC.setBackgroundResource(R.drawable.shape_1_1);

                    }
                }
            }

            @Override
            public void onError(ResponThrowable ex) {
                dialog.dismiss();
                // Only the local list is cleared; idCardA, idCardB or idCardC keeps whatever an
                // earlier successful upload stored.
                if (type == 0) {
                    imageList1.clear();
                } else if (1 == type) {
                    imageList2.clear();
                } else if (2 == type) {
                    imageList3.clear();
                }
                showToast(ex.getMsg());

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results: the slot's list is replaced by the new selection, its compressed path is
        // preferred over the original, and the file is uploaded with index 0, 1 or 2. A cancelled
        // pick leaves the slot unchanged.
        if (requestCode == UPLOAD_A && resultCode == RESULT_OK) {
            // 图片、视频、音频选择
            imageList1.clear();
            imageList1.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList1.get(0).isCompressed()) {
                pic = imageList1.get(0).getCompressPath();
            } else {
                pic = imageList1.get(0).getPath();
            }
            upFileInfo(pic, 0);

        } else if (requestCode == UPLOAD_B && resultCode == RESULT_OK) {
            // 图片、视频、音频选择
            imageList2.clear();
            imageList2.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList2.get(0).isCompressed()) {
                pic = imageList2.get(0).getCompressPath();
            } else {
                pic = imageList2.get(0).getPath();
            }
            upFileInfo(pic, 1);

        } else if (requestCode == UPLOAD_C && resultCode == RESULT_OK) {
            // 图片、视频、音频选择
            imageList3.clear();
            imageList3.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList3.get(0).isCompressed()) {
                pic = imageList3.get(0).getCompressPath();
            } else {
                pic = imageList3.get(0).getPath();
            }
            upFileInfo(pic, 2);
        }
        // Step three came back with RESULT_OK, so this step passes RESULT_OK to its own caller and
        // closes as well.
        if (resultCode == RESULT_OK && requestCode == 819) {
            setResult(RESULT_OK);
            onBackPressed();
        }

        // The English name is used when language is "en" and that name is non-empty, the Chinese
        // name otherwise when non-empty; if neither applies, country keeps its earlier value while
        // area and areaCode still change.
        if (resultCode == RESULT_OK && requestCode == 2455) {
            if (notNull(data) && notNull(data.getSerializableExtra("area"))) {
                CountryBean bean = (CountryBean) data.getSerializableExtra("area");
                area = bean.getId();
                areaCode = bean.getAreaCode();
                if ("en".equals(language) && notEmpty(bean.getNameEn())) {
                    country = bean.getNameEn();
                } else if (notEmpty(bean.getNameCn())) {
                    country = bean.getNameCn();
                }
                tvCountry.setText(country);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here keeps the form in the store when the user leaves by back, the toolbar or
        // btn_pre, not only through btn_next.
        saveData();
    }

    /**
     * Writes the whole form into a MerchantCertifyBean and stores it under merchantcertifyinfo. A
     * draft already in the store takes precedence over mInfo as the object to update, so bean
     * fields this form doesn't set are kept; a new bean is made when neither exists.
     */
    private void saveData() {
        MerchantCertifyBean stored = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
        if (notNull(stored)) {
            mInfo = stored;
        }
        if (isNull(mInfo)) {
            mInfo = new MerchantCertifyBean();
        }
        mInfo.setArea(area);
        mInfo.setCountry(country);
        mInfo.setRealName(getEditString(etRealName));
        mInfo.setIdNo(getEditString(etIdCard));
        mInfo.setAddrDetail(getEditString(etAddress));
        // The local lists are stored as they are, so the draft keeps the picked files alongside
        // the uploaded results.
        mInfo.setPicLocalA(imageList1);
        mInfo.setPicLocalB(imageList2);
        mInfo.setPicLocalC(imageList3);
        mInfo.setPicA(idCardA);
        mInfo.setPicB(idCardB);
        mInfo.setPicC(idCardC);
        mInfo.setIdType(idType);
        mInfo.setAreaCode(areaCode);
        // The idPhoto fields hold each uploaded picture's getPath, or null for a slot without an
        // upload.
        mInfo.setIdPhotoA(idCardA != null ? idCardA.getPath() : null);
        mInfo.setIdPhotoB(idCardB != null ? idCardB.getPath() : null);
        mInfo.setIdPhotoC(idCardC != null ? idCardC.getPath() : null);
        tools.saveData(mInfo, "merchantcertifyinfo");

    }
}
