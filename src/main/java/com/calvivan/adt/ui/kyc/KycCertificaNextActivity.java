/*
 * Collects the second identity-check step: a country, a document type, a document number and three
 * photos. It then submits them together with the fields carried over from the earlier step. On
 * create, the screen reads the info map, country and type from the intent and loads the document
 * types from the server, which selects the first type. Each photo button opens a one-image picker,
 * and onActivityResult uploads the chosen file straight away; only a successful upload sets
 * idCardA, idCardB or idCardC and shows the preview. Submission requires every field and all three
 * uploads, sends the uploaded server paths, and on success returns to KycOneActivity.
 */
package com.calvivan.adt.ui.kyc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.MerchantCertifyBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.TypeBean;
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

public class KycCertificaNextActivity extends BaseActivity {
    /**
     * Preview views for the front, back and hand-held photo slots; setImageType swaps the ivA and
     * ivB placeholders by document type until that slot has an upload.
     */
    public ImageView ivA, ivB, ivC;
    public ImageView iv_hint, iv_hint2, iv_hint3;
    private LinearLayout layout_a, layout_b, layout_c;
    /**
     * idtype holds the chosen document type id. It starts from the intent, is replaced by the
     * first server type when the silent type load returns a non-empty list, and then by any pick
     * made in showType. pic1 to pic3 hold the local path last uploaded for each slot.
     */
    private String idtype, pic1, pic2, pic3;
    /**
     * Fields from the earlier step, merged into the submit map after the base params, so any
     * matching key there is overwritten by these values.
     */
    private HashMap<String, String> info;
    private CountryBean mCountryBean;
    private TextView tv_country, tv_certificates;
    private EditText realNameNo;
    /** 上传身份证正面 */
    public static final int UPLOAD_A = 0X4339;
    /** 上传身份证反面 */
    public static final int UPLOAD_B = 0X4340;
    /** 上传手持身份证 */
    public static final int UPLOAD_C = 0X4341;
    /**
     * Prefix only; upFileInfo appends the current time in milliseconds to it when building each
     * multipart body.
     */
    private final String boundary = "apiclient-";
    /**
     * Picked media for each slot. Each list is passed back to the picker as its current selection,
     * is replaced on every new pick, and is cleared when that slot's upload fails.
     */
    private ArrayList<LocalMedia> imageList1 = new ArrayList<>();
    private ArrayList<LocalMedia> imageList2 = new ArrayList<>();
    private ArrayList<LocalMedia> imageList3 = new ArrayList<>();
    /**
     * Type list cached by the silent load, so getType(true) can open the dialog without another
     * request when the list is non-empty.
     */
    private List<TypeBean> dataType;
    /**
     * Server results of successful uploads; a non-null value marks that slot as done, and
     * onSubmitData sends each one's path.
     */
    private PictureBean idCardA, idCardB, idCardC;
    /**
     * lay is the raw stored language value, passed to the sample pages; language comes from
     * LanguageUtils and is compared with "en" to choose English or Chinese names.
     */
    private String lay;
    private String language;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyccertifinext);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        TextView mTitle = findViewById(R.id.title);
        mTitle.setText(getString(R.string.kyc_pic_title));
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        ivA = (ImageView) findViewById(R.id.iv_a);
        ivB = (ImageView) findViewById(R.id.iv_b);
        ivC = (ImageView) findViewById(R.id.iv_c);
        iv_hint = findViewById(R.id.iv_hint);
        iv_hint2 = findViewById(R.id.iv_hint2);
        iv_hint3 = findViewById(R.id.iv_hint3);
        layout_a = (LinearLayout) findViewById(R.id.layout_a);
        layout_b = (LinearLayout) findViewById(R.id.layout_b);
        layout_c = (LinearLayout) findViewById(R.id.layout_c);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_certificates = findViewById(R.id.tv_certificates);
        realNameNo = findViewById(R.id.realNameNo);
    }

    private void initData() {
        info = (HashMap) getIntent().getSerializableExtra("info");
        mCountryBean = (CountryBean) getIntent().getSerializableExtra("countryBean");
        idtype = getIntent().getStringExtra("idtype");
        lay = (String) new SharedPref(this).getData("language");
        language = LanguageUtils.getCountry(this);
        // Loads the types without showing the progress dialog and preselects the first one, so the
        // type row is filled before the user touches it.
        getType(false);
        // The English name is shown only when language is "en"; any other value shows the Chinese
        // name. An empty name leaves the current text unchanged.
        if (mCountryBean != null) {
            if ("en".equals(language)) {
                if (!TextUtils.isEmpty(mCountryBean.getNameEn())) {
                    tv_country.setText(mCountryBean.getNameEn());
                }
            } else {
                if (!TextUtils.isEmpty(mCountryBean.getNameCn())) {
                    tv_country.setText(mCountryBean.getNameCn());
                }
            }
        }
        findViewById(R.id.btn_next).setOnClickListener(v -> onSubmitData());
    }

    private void initListener() {
        // Opens the type dialog from the cache, or fetches the list first with a progress dialog
        // when nothing is cached.
        findViewById(R.id.ll_choose_certificates).setOnClickListener(v -> {
            getType(true);
        });
        findViewById(R.id.ll_choose_country).setOnClickListener(v -> {
            // The chosen country comes back under request code 547 and is handled in
            // onActivityResult.
            Intent intent2 = new Intent(KycCertificaNextActivity.this, CountryActivity.class).putExtra("kyc", "kyc");
            startActivityForResult(intent2, 547);
        });
        // All three photo buttons work the same way: after the permission request, the given
        // lambda opens a single-image gallery with free-style crop, scaling and compression. The
        // request code (UPLOAD_A, UPLOAD_B or UPLOAD_C) tells onActivityResult which slot the
        // result belongs to.
        findViewById(R.id.btn_c).setOnClickListener(v -> {
            new PermissionUtils().getInstance(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(granted -> {
                        PictureSelector.create(KycCertificaNextActivity.this)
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
        findViewById(R.id.btn_a).setOnClickListener(v -> {
            new PermissionUtils().getInstance(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(granted -> {
                        PictureSelector.create(KycCertificaNextActivity.this)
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
        findViewById(R.id.btn_b).setOnClickListener(v -> {
            new PermissionUtils().getInstance(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("SD Permission")
                    .permission(granted -> {
                        PictureSelector.create(KycCertificaNextActivity.this)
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
        // The three hint icons open the sample page for slots 1, 2 and 3.
        iv_hint.setOnClickListener(v -> {
            goWebView(1, lay);
        });
        iv_hint2.setOnClickListener(v -> {
            goWebView(2, lay);
        });
        iv_hint3.setOnClickListener(v -> {
            goWebView(3, lay);
        });
    }

    private void goWebView(int i, String lay) {
        // The page is built from the slot number, the stored language and the current idtype, so
        // the sample follows whichever document type is selected at the moment of the tap.
        String url = "https://docs-host.example/docs/certificateSample.html?type=" + i + "&lang=" + lay + "&typeId=" + idtype;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Lists the types in a centred dialog. A pick sets the label in the current language, stores
     * the new id, refreshes the placeholders and closes the dialog.
     */
    private void showType(List<TypeBean> data) {
        new CustomDialog.Builder(this)
                .setItemClickListener((v, dialog, position) -> {
                    if ("en".equals(language)) {
                        if (!TextUtils.isEmpty(data.get(position).getTypeEn())) {
                            tv_certificates.setText(data.get(position).getTypeEn());
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.get(position).getTypeCn())) {
                            tv_certificates.setText(data.get(position).getTypeCn());
                        }
                    }
                    // The typed number is cleared only when a type was already set and the pick
                    // differs from it. For example, going from "1" to "2" clears it, while picking
                    // "2" again or making a first pick keeps it.
                    if (!TextUtils.isEmpty(idtype) && !idtype.equals(data.get(position).getTypeId())) {
                        realNameNo.setText("");
                    }
                    idtype = data.get(position).getTypeId();
                    // Called after idtype is assigned, so the placeholders match the newly chosen
                    // type.
                    setImageType();
                    dialog.dismiss();
                })
                .max(false)                                                      // 列表最大高度，
                .gravity(Gravity.CENTER).type3(data).show();
    }

    /**
     * Chooses front and back placeholders for type ids "1", "2" and "3"; any other id, including
     * null, gets the same images as "1". A slot whose upload already succeeded keeps its preview.
     * ivC is not touched here.
     */
    private void setImageType() {
        if ("1".equals(idtype)) {
            if (idCardA == null) {
                ivA.setImageResource(R.drawable.huzhaozhengmian);
            }
            if (idCardB == null) {
                ivB.setImageResource(R.drawable.huzhaofengmian);
            }
        } else if ("2".equals(idtype)) {
            if (idCardA == null) {
                ivA.setImageResource(R.drawable.jiazhaozhengmian);
            }
            if (idCardB == null) {
                ivB.setImageResource(R.drawable.jiaozhaofanmian);
            }
        } else if ("3".equals(idtype)) {
            if (idCardA == null) {
                ivA.setImageResource(R.drawable.shenfenzhengzhengmian);
            }
            if (idCardB == null) {
                ivB.setImageResource(R.drawable.shenfenzhengfanmian);
            }
        } else {
            if (idCardA == null) {
                ivA.setImageResource(R.drawable.huzhaozhengmian);
            }
            if (idCardB == null) {
                ivB.setImageResource(R.drawable.huzhaofengmian);
            }
        }
    }

    /**
     * With isdialog true and a non-empty cache, the dialog opens directly. Otherwise a request is
     * made; the progress dialog is shown only for the user-triggered case, but both callbacks
     * dismiss it.
     */
    private void getType(boolean isdialog) {
        if (isdialog && dataType != null && dataType.size() > 0) {
            showType(dataType);
        } else {
            ProgressDialog.Builder builder = new ProgressDialog.Builder(KycCertificaNextActivity.this);
            builder.cancelTouchout(false);
            ProgressDialog dialog = builder.progress();
            CustomHashMap<String, String> params = new CustomHashMap<String, String>();
            params.putAll(getBaseParams());
            if (isdialog) {
                dialog.show();
            }
            BasicCommonApi.getInstance().getType(params).subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {
                @Override
                public void onNext(List<TypeBean> typeBean) {
                    dialog.dismiss();
                    // A null list is ignored. A fetch for the dialog shows the fresh list without
                    // caching it, while the silent load caches a non-empty list and selects its
                    // first entry. For example, ids "3" then "1" set idtype to "3" and show the
                    // first entry's name.
                    if (notNull(typeBean)) {
                        if (isdialog) {
                            showType(typeBean);
                        } else if (typeBean.size() > 0) {
                            dataType = typeBean;
                            if ("en".equals(language)) {
                                // The first entry is read only when the list has at least one
                                // item.
                                if (!TextUtils.isEmpty(typeBean.get(0).getTypeEn())) {
                                    tv_certificates.setText(typeBean.get(0).getTypeEn());
                                }
                            } else {
                                if (!TextUtils.isEmpty(typeBean.get(0).getTypeCn())) {
                                    tv_certificates.setText(typeBean.get(0).getTypeCn());
                                }
                            }
                            idtype = typeBean.get(0).getTypeId();
                        }
                    }
                }

                @Override
                public void onError(ResponThrowable e) {
                    // Errors only close the progress dialog and show the server message; the
                    // previous idtype and cache stay as they were.
                    dialog.dismiss();
                    showToast(e.getMsg());
                }
            });
        }
    }

    /**
     * Checks run in order: country text, type, number, then the front, back and hand-held uploads.
     * The first one that fails shows its message and stops, so no request is sent.
     */
    private void onSubmitData() {
        String getCode = realNameNo.getText().toString().trim();
        String country = tv_country.getText().toString().trim();
        if (TextUtils.isEmpty(country)) {
            showToast(getString(R.string.kyc_message_select_country));
            return;
        }
        if (TextUtils.isEmpty(idtype)) {
            showToast(R.string.kyc_2input_type);
            return;
        }
        if (TextUtils.isEmpty(getCode)) {
            showToast(R.string.kyc_2input_no);
            return;
        }
        if (idCardA == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return;
        }
        if (idCardB == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return;
        }
        if (idCardC == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return;
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        // Later puts override earlier ones. The base params and info can replace idtype,
        // passportNo or area, but the three picture paths are put last, so they always hold the
        // uploaded server paths.
        HashMap<String, String> map = new HashMap<>();
        map.put("idtype", idtype);
        map.put("passportNo", getCode);
        map.put("area", mCountryBean.getId());
        map.putAll(getBaseParams());
        map.putAll(info);
        map.put("infoPic", idCardA.getPath());
        map.put("fontPic", idCardB.getPath());
        map.put("handPic", idCardC.getPath());
        KYCApi.getInstance().levelRealmThree(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean kycBean) {
                dialog.dismiss();
                // CLEAR_TOP brings back an existing KycOneActivity and closes the activities above
                // it in the task; a fade replaces the default transition.
                Intent intent = new Intent(KycCertificaNextActivity.this, KycOneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For each upload code the slot's list is replaced by the picker result. The compressed
        // path is used when the picker compressed the image, otherwise the original path, and the
        // slot index 0, 1 or 2 is passed to upFileInfo.
        if (requestCode == UPLOAD_A && resultCode == RESULT_OK) {
            imageList1.clear();
            imageList1.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList1.get(0).isCompressed()) {
                pic1 = imageList1.get(0).getCompressPath();
            } else {
                pic1 = imageList1.get(0).getPath();
            }
            upFileInfo(pic1, 0);
        } else if (requestCode == UPLOAD_B && resultCode == RESULT_OK) {
            imageList2.clear();
            imageList2.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList2.get(0).isCompressed()) {
                pic2 = imageList2.get(0).getCompressPath();
            } else {
                pic2 = imageList2.get(0).getPath();
            }
            upFileInfo(pic2, 1);
        } else if (requestCode == UPLOAD_C && resultCode == RESULT_OK) {
            imageList3.clear();
            imageList3.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList3.get(0).isCompressed()) {
                pic3 = imageList3.get(0).getCompressPath();
            } else {
                pic3 = imageList3.get(0).getPath();
            }
            upFileInfo(pic3, 2);
        } else if (requestCode == 547 && resultCode == RESULT_OK && data != null) {
            CountryBean countryBean = (CountryBean) data.getSerializableExtra("area");
            if (countryBean != null) {
                mCountryBean = countryBean;
                if ("en".equals(language)) {
                    if (!TextUtils.isEmpty(countryBean.getNameEn())) {
                        tv_country.setText(countryBean.getNameEn());
                    }
                } else {
                    if (!TextUtils.isEmpty(countryBean.getNameCn())) {
                        tv_country.setText(countryBean.getNameCn());
                    }
                }
            } else {
                // An OK result without an "area" extra empties the label, so the next submit stops
                // at the country check.
                tv_country.setText("");
            }
        }
        // Checked separately from the chain above: an OK result for request 819 passes OK back to
        // this screen's caller and goes back.
        if (resultCode == RESULT_OK && requestCode == 819) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * Builds a 30-character random string from the fixed alphabet using SecureRandom; each upload
     * calls it once for its nonceStr.
     */
    private String getnonce_str() {
        String str = "";
        String str1 = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 30; ++i) {
            //取值范围
            int number = random.nextInt(str1.length() - 1);
            //不断的随机取值
            str += str1.charAt(number);
        }
        return str;
    }


    /**
     * Every branch keeps the stored value, so this returns that value unchanged, or "en" when
     * nothing is stored.
     */
    private String getLanguage() {
        String data = (String) new SharedPref(this).getData("language");
        String lang;
        if (!TextUtils.isEmpty(data)) {
            if (data.equals("zh")) {
                lang = "zh";
            } else {
                lang = data;
            }
            if (data.equals("fn")) {
                lang = "fn";
            }
            if (data.equals("en")) {
                lang = "en";
            }
        } else {
            lang = "en";
        }
        return lang;
    }

    /**
     * Sends one image as a multipart form: the file goes in part "file" as pic.jpg with type
     * image/jpeg, alongside lang, timestamp, nonceStr and sign. The sign is built only from the
     * map of those three fields, through Common.getSigin and then MD5 with Constants.MD5KEY.
     */
    private void upFileInfo(String filePath, final int type) {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder(boundary + System.currentTimeMillis());
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        multipartBody.addFormDataPart("file", "pic.jpg", body);
        HashMap<String, String> map = new HashMap<>();
        // The time and nonce are read once and used in both the signed map and the form, so the
        // sign matches the values actually sent.
        long time = System.currentTimeMillis();
        String nonceStr = getnonce_str();
        String lang = getLanguage();
        Md5Algorithm md5Algorithm = new Md5Algorithm();
        map.put("lang", lang);
        map.put("timestamp", String.valueOf(time));
        map.put("nonceStr", nonceStr);
        multipartBody.addFormDataPart("lang", lang);
        multipartBody.addFormDataPart("timestamp", String.valueOf(time));
        multipartBody.addFormDataPart("nonceStr", nonceStr);
        String signString = Common.getSigin(map);
        String sign = md5Algorithm.sign(signString, Constants.MD5KEY);
        multipartBody.addFormDataPart("sign", sign);
        // Sets the multipart/form-data content type on the body before build.
        multipartBody.setType(MultipartBody.FORM);
        MultipartBody build = multipartBody.build();
        ProgressDialog.Builder builder2 = new ProgressDialog.Builder(this);
        builder2.cancelTouchout(false);
        ProgressDialog dialog = builder2.progress();
        dialog.show();
        // The slot index chooses which result field and preview to update. Only the first
        // PictureBean is kept, and the preview is loaded from the same local path that was
        // uploaded. A null or empty response leaves the slot unset, so submit keeps asking for
        // that photo.
        BasicCommonApi.getInstance().picUpload(build).subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
            @Override
            public void onNext(List<PictureBean> pictureBean) {
                dialog.dismiss();
                if (type == 0) {
                    if (notNull(pictureBean) && pictureBean.size() > 0) {
                        PictureBean piBean = pictureBean.get(0);
                        idCardA = piBean;
                        if (imageList1.get(0).isCompressed()) {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList1.get(0).getCompressPath(), ivA, layout_a);
                        } else {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList1.get(0).getPath(), ivA, layout_a);
                        }
                    }
                } else if (1 == type) {
                    if (notNull(pictureBean) && pictureBean.size() > 0) {
                        PictureBean piBean = pictureBean.get(0);
                        idCardB = piBean;
                        if (imageList2.get(0).isCompressed()) {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList2.get(0).getCompressPath(), ivB, layout_b);
                        } else {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList2.get(0).getPath(), ivB, layout_b);
                        }
                    }
                } else if (2 == type) {
                    if (notNull(pictureBean) && pictureBean.size() > 0) {
                        PictureBean piBean = pictureBean.get(0);
                        idCardC = piBean;
                        if (imageList3.get(0).isCompressed()) {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList3.get(0).getCompressPath(), ivC, layout_c);
                        } else {
                            ImageLoader.loadImageCallBack(Glide.with(KycCertificaNextActivity.this), imageList3.get(0).getPath(), ivC, layout_c);
                        }
                    }
                }
            }

            // Clearing the slot's list means the picker reopens with nothing preselected. The
            // slot's idCard value is left alone, so an earlier successful upload still counts.
            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                if (type == 0) {
                    imageList1.clear();
                } else if (1 == type) {
                    imageList2.clear();
                } else if (2 == type) {
                    imageList3.clear();
                }
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Loads the stored MerchantCertifyBean under the key made from "KYC".hashCode(), or starts a
     * new one when none exists. It then copies in the three picked lists and the upload results,
     * setting each photo path only for slots that uploaded, and saves the bean under
     * "merchantcertifyinfo".
     */
    private void saveData() {
        SaveObjectTools instance = SaveObjectTools.getInstance(this);
        String key = "KYC".hashCode() + "";
        MerchantCertifyBean data = (MerchantCertifyBean) instance.getObjectData(key);
        if (isNull(data)) {
            data = new MerchantCertifyBean();
        }
        data.setPicLocalA(imageList1);
        data.setPicLocalB(imageList2);
        data.setPicLocalC(imageList3);
        data.setPicA(idCardA);
        data.setPicB(idCardB);
        data.setPicC(idCardC);
        if (idCardA != null) {
            data.setIdPhotoA(idCardA.getPath());
        }
        if (idCardB != null) {
            data.setIdPhotoB(idCardB.getPath());
        }
        if (idCardC != null) {
            data.setIdPhotoC(idCardC.getPath());
        }

        instance.saveData(data, "merchantcertifyinfo");
    }
}
