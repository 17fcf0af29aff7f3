/*
 * Collects passport details and three identity photos for a verification step, then submits them
 * to the server. On start it fetches any earlier record through kycTothree and setKyc3info fills
 * the form with it, including photos that were already uploaded. Each photo is uploaded as soon as
 * it is picked, via upFileInfo's signed multipart request, and the returned PictureBean is kept in
 * idCardA, idCardB or idCardC. The next button runs checkData, which copies the trimmed field
 * values into the instance fields and validates them, then asks for confirmation. sendInfoData
 * then posts those fields and the three stored photo paths, so it depends on checkData having just
 * run.
 */
package com.calvivan.adt.ui.kyc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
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
import com.calvivan.adt.net.model.Kyc3Info;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.utils.AllCapTransformationMethod;
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.Md5Algorithm;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.SharedPref;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Kyc3PassportActivity extends BaseActivity {

    private LinearLayout ll_birthday;
    private TextView tv_birthday, tv_country;
    private EditText realNameSex, realName, et_country, et_street, et_province, et_city, et_postal_code, realNameNo;

    private SharedPref sharedPref;
    /**
     * Birth date parts default to 2000-1-1 until the picker sets them. birthday stays empty until
     * a date is chosen or prefilled, and checkData rejects an empty value.
     */
    private int myear = 2000;
    private int mmonth = 1;
    private int mday = 1;
    private String birthday = "";

    /**
     * Request codes for the three photo pickers. onActivityResult uses them to tell the slots
     * apart, so they must differ from each other and from the country picker's 547.
     */
    public static final int UPLOAD_A = 17209;
    public static final int UPLOAD_B = 17216;
    public static final int UPLOAD_C = 17217;
    public ImageView ivA;
    public ImageView ivB;
    public ImageView ivC;
    /**
     * Each slot is non-null once its photo has uploaded or been prefilled. checkData requires all
     * three, and sendInfoData sends A as fontPic, B as infoPic and C as handPic.
     */
    private PictureBean idCardA;
    private PictureBean idCardB;
    private PictureBean idCardC;
    private Button btn_next;
    /**
     * Each list holds the slot's last picked image. It is passed to the picker as the current
     * selection, read again when the upload succeeds to show a preview, and cleared when the
     * upload fails.
     */
    private ArrayList<LocalMedia> imageList1 = new ArrayList<>();
    private ArrayList<LocalMedia> imageList2 = new ArrayList<>();
    private ArrayList<LocalMedia> imageList3 = new ArrayList<>();
    private String pic1, pic2, pic3;
    /**
     * areaId comes from the country picker or from the prefill, and checkData requires it.
     */
    private String area, areaId;
    private String language;
    /**
     * Prefix of the multipart boundary. upFileInfo appends the current time, so each upload gets
     * its own boundary.
     */
    private final String boundary = "apiclient-";


    /**
     * idtype stays empty unless the prefill supplies an id type list. While it is empty, checkData
     * blocks submission.
     */
    String idtype = "";
    /**
     * Written by checkData and read by sendInfoData; they hold no fresh values until validation
     * has run.
     */
    String idNo, name, street, city, province, country, postalCode, surname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc3passport);
        language = LanguageUtils.getCountry(this);
        sharedPref = new SharedPref(this);
        initView();
        initClickView();
        // The prefill request runs only after initView, because setKyc3info writes into the views
        // that initView binds.
        kycTothree();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.kyc3_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        ivA = findViewById(R.id.iv_a);
        ivB = findViewById(R.id.iv_b);
        ivC = findViewById(R.id.iv_c);
        btn_next = findViewById(R.id.btn_next);

        realName = findViewById(R.id.realName);
        realNameSex = findViewById(R.id.realNameSex);
        tv_country = findViewById(R.id.tv_country);
        realNameNo = findViewById(R.id.realNameNo);
        ll_birthday = findViewById(R.id.ll_birthday);
        tv_birthday = findViewById(R.id.tv_birthday);
        et_street = findViewById(R.id.et_street);
        et_city = findViewById(R.id.et_city);
        et_province = findViewById(R.id.et_province);
        et_country = findViewById(R.id.et_country);
        et_postal_code = findViewById(R.id.et_postal_code);
        // Only the country field's display goes through the transformation. sendInfoData
        // uppercases the submitted value on its own.
        et_country.setTransformationMethod(new AllCapTransformationMethod());
    }

    private void initClickView() {

        // Submission happens only after validation passes and the user confirms in sureDialog.
        btn_next.setOnClickListener(view -> {
            if (checkData()) {
                sureDialog();
            }
        });

        ll_birthday.setOnClickListener(this::showDataDialog);
        findViewById(R.id.ll_choose_country).setOnClickListener(view -> {
            Intent intent = new Intent(Kyc3PassportActivity.this, CountryActivity.class);
            // 547 is the request code that onActivityResult matches for the country choice.
            startActivityForResult(intent, 547);
        });

        // Each of the three photo buttons first asks for storage and camera permissions, then
        // opens a single-image picker with cropping and compression. Button c feeds slot C through
        // UPLOAD_C, and the same pattern maps a to A and b to B.
        findViewById(R.id.btn_c).setOnClickListener(view -> new PermissionUtils()
                .getInstance(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .errHint("SD Permission")
                .permission(permissions -> {
                    // maxSelectNum(1) lets onActivityResult read only element 0, and
                    // selectionMedia marks the slot's previous pick.
                    PictureSelector.create(Kyc3PassportActivity.this)
                            .openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .enableCrop(true)
                            .freeStyleCropEnabled(true)
                            .compress(true)
                            .scaleEnabled(true)
                            .selectionMedia(imageList3)
                            .forResult(UPLOAD_C);
                })
                .start());
        findViewById(R.id.btn_a).setOnClickListener(view -> new PermissionUtils()
                .getInstance(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .errHint("SD Permission")
                .permission(permissions -> {
                    PictureSelector.create(Kyc3PassportActivity.this)
                            .openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .enableCrop(true)
                            .freeStyleCropEnabled(true)
                            .compress(true)
                            .scaleEnabled(true)
                            .selectionMedia(imageList1)
                            .forResult(UPLOAD_A);
                })
                .start());
        findViewById(R.id.btn_b).setOnClickListener(view -> new PermissionUtils()
                .getInstance(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .errHint("SD Permission")
                .permission(permissions -> {
                    PictureSelector.create(Kyc3PassportActivity.this)
                            .openGallery(PictureMimeType.ofImage()).maxSelectNum(1)
                            .enableCrop(true)
                            .freeStyleCropEnabled(true)
                            .compress(true)
                            .scaleEnabled(true)
                            .selectionMedia(imageList2)
                            .forResult(UPLOAD_B);
                })
                .start());
    }

    private void sureDialog() {
        // The positive button closes the dialog and starts the submission; the negative button
        // only closes it.
        new XyDialog2.Builder(this)
                .message(getString(R.string.addres_toast_tip))
                .setPositiveButtonListener(getString(R.string.mine_out_1), (o, dialog, i) -> {
                    dialog.dismiss();
                    sendInfoData();
                })
                .setNegativeButtonListener(getString(R.string.mine_out_2), (o, dialog, i) -> dialog.dismiss())
                .createNoticeDialog()
                .show();
    }

    private void showDataDialog(View view) {
        // The flag array shows year, month and day columns and hides hour, minute and second.
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int i1, int i2, String s, View view) {//选中事件回调
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Calendar.MONTH counts from zero, so one is added. A March date gives 2 here and
                // is stored as 3.
                setBirthday(c.get(Calendar.YEAR), (c.get(Calendar.MONTH)) + 1, c.get(Calendar.DAY_OF_MONTH));
            }
        }).setType(new boolean[]{true, true, true, false, false, false});
        pvTime.build().show();
    }

    /**
     * Builds an unpadded string, parses it with yyyy-MM-dd and formats it again to get zero-padded
     * output. For example 1990, 3, 7 becomes "1990-3-7" and then "1990-03-07". If parsing fails,
     * time stays empty, the label is blanked and checkData rejects the empty birthday.
     */
    private void setBirthday(int year, int month, int day) {
        this.myear = year;
        this.mmonth = month;
        this.mday = day;
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String info = String.format("%d-%d-%d", myear, mmonth, mday);
        String time = "";
        try {
            Date date = sm.parse(info);
            time = sm.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_birthday.setText(time);
        birthday = time;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 547 && resultCode == RESULT_OK) {
            if (data != null) {
                CountryBean countryBean = (CountryBean) data.getSerializableExtra("area");
                // The name language here is read from SharedPref and falls back to "en" when
                // nothing is stored. It is separate from the language field set in onCreate.
                String language = (String) sharedPref.getData("language");
                if (language == null) language = "en";
                areaId = countryBean.getId();
                area = countryBean.getAreaCode();
                String showArea = getString(R.string.common_loc);
                // English settings show the English country name and all others show the Chinese
                // name. An empty name falls back to the common_loc string.
                if ("en".equals(language)) {
                    showArea = TextUtils.isEmpty(countryBean.getNameEn()) ? getString(R.string.common_loc) : countryBean.getNameEn();
                } else {
                    showArea = TextUtils.isEmpty(countryBean.getNameCn()) ? getString(R.string.common_loc) : countryBean.getNameCn();
                }
                tv_country.setText(showArea != null ? showArea : getString(R.string.common_loc));
            }
        } else if (requestCode == UPLOAD_A && resultCode == RESULT_OK) {//for an upimg show
            // The picker result replaces the slot's list. The compressed file is uploaded when
            // compression was applied, otherwise the original path.
            imageList1.clear();
            imageList1.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList1.get(0).isCompressed()) {
                pic1 = imageList1.get(0).getCompressPath();//压缩后的图片地址
            } else {
                pic1 = imageList1.get(0).getPath();
            }

            // The type index 0, 1 or 2 tells upFileInfo's callbacks which slot, list and preview
            // view to update.
            upFileInfo(pic1, 0);
        } else if (requestCode == UPLOAD_B && resultCode == RESULT_OK) {//for an upimg show
            imageList2.clear();
            imageList2.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList2.get(0).isCompressed()) {
                pic2 = imageList2.get(0).getCompressPath();//压缩后的图片地址
            } else {
                pic2 = imageList2.get(0).getPath();
            }

            upFileInfo(pic2, 1);
        } else if (requestCode == UPLOAD_C && resultCode == RESULT_OK) {//for an upimg show
            imageList3.clear();
            imageList3.addAll(PictureSelector.obtainMultipleResult(data));
            if (imageList3.get(0).isCompressed()) {
                pic3 = imageList3.get(0).getCompressPath();
            } else {
                pic3 = imageList3.get(0).getPath();
            }
            upFileInfo(pic3, 2);
        }
    }

    /**
     * Builds a 30-character string by drawing characters from the fixed alphabet with
     * SecureRandom. upFileInfo sends it as nonceStr and includes it in the signature.
     */
    private String getnonce_str() {
        String str = "";
        final String DateArray = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 30; ++i) {
            str += DateArray.charAt(random.nextInt(DateArray.length() - 1));
        }
        return str;
    }

    /**
     * Returns the stored language, or "en" when nothing is stored or the value is empty. Any other
     * stored value is returned unchanged.
     */
    private String getLanguage() {
        String language = null;
        SharedPref sharedPref = new SharedPref(Kyc3PassportActivity.this);
        language = (String) sharedPref.getData("language");
        if (!TextUtils.isEmpty(language)) {
            if (language.equals("zh")) {
                language = "zh";
            } else if (language.equals("fn")) {
                language = "fn";
            }
            if (language.equals("en")) {
                language = "en";
            }
        } else {
            language = "en";
        }
        return language;
    }

    //for upload file contain img
    private void upFileInfo(String path, int type) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder(boundary + System.currentTimeMillis());
        File file = new File(path);
        // The file is always sent under field "file" with the name pic.jpg and type image/jpeg,
        // whatever format was picked.
        multipartBodyBuilder.addFormDataPart("file", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));

        // Only lang, timestamp and nonceStr go into the signed map; the file part is not signed.
        // The same three values are also added as form parts below, so any change to one set must
        // be made to the other as well.
        HashMap<String, String> map = new HashMap<>();
        long timestamp = (long) (System.currentTimeMillis());
        String nonce_str = getnonce_str();
        String language = getLanguage();
        Md5Algorithm md5 = new Md5Algorithm();
        map.put("lang", language);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("nonceStr", nonce_str);

        multipartBodyBuilder.addFormDataPart("lang", language);
        multipartBodyBuilder.addFormDataPart("timestamp", String.valueOf(timestamp));
        multipartBodyBuilder.addFormDataPart("nonceStr", nonce_str);

        String sign = "";
        // The signature is the Common.getSigin string over the map, passed to Md5Algorithm.sign
        // with Constants.MD5KEY, and sent as the "sign" part.
        sign = md5.sign(Common.getSigin(map), Constants.MD5KEY);
        multipartBodyBuilder.addFormDataPart("sign", sign);

        // Sets the body to multipart/form-data, which is the form the picture upload is sent as.
        multipartBodyBuilder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = multipartBodyBuilder.build();

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        // The progress dialog cannot be dismissed by touching outside it. It is closed in both
        // onNext and onError.
        ProgressDialog dialog = builder.progress();
        dialog.show();
        BasicCommonApi.getInstance()
                .picUpload(multipartBody)
                .subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<PictureBean> list) {
                        // If the server returns a null or empty list, the slot keeps its earlier
                        // PictureBean and no preview is shown.
                        dialog.dismiss();
                        if (0 == type) {
                            if (notNull(list) && list.size() > 0) {
                                PictureBean pictureBean = list.get(0);
                                idCardA = pictureBean;
                                // The preview shows the local file that was uploaded, compressed
                                // or original, rather than any server URL.
                                if (imageList1.get(0).isCompressed()) {//压缩后的图片地址
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList1.get(0).getCompressPath(), ivA, null);
                                } else {
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList1.get(0).getPath(), ivA, null);
                                }
                            }
                        } else if (1 == type) {
                            if (notNull(list) && list.size() > 0) {
                                PictureBean pictureBean = list.get(0);
                                idCardB = pictureBean;
                                if (imageList2.get(0).isCompressed()) {//压缩后的图片地址
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList2.get(0).getCompressPath(), ivB, null);
                                } else {
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList2.get(0).getPath(), ivB, null);
                                }

                            }
                        } else if (2 == type) {
                            if (notNull(list) && list.size() > 0) {
                                PictureBean pictureBean = list.get(0);
                                idCardC = pictureBean;
                                if (imageList3.get(0).isCompressed()) {//压缩后的图片地址
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList3.get(0).getCompressPath(), ivC, null);
                                } else {
                                    ImageLoader.loadImageCallBack(Glide.with(Kyc3PassportActivity.this), imageList3.get(0).getPath(), ivC, null);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        if (0 == type) {
                            // Clearing the list means the next picker opens with no preselection.
                            // An earlier PictureBean in idCardA, B or C is left in place.
                            imageList1.clear();
                        } else if (1 == type) {
                            imageList2.clear();
                        } else if (2 == type) {
                            imageList3.clear();
                        }
                        showToast(throwable.getMsg());
                    }
                });
    }


    /**
     * 获取护照信息
     */
    private void kycTothree() {
        // The prefill request sends only the base parameters.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        KYCApi.getInstance()
                .kycTothree(params)
                .subscribe(new BaseSubscriber<Kyc3Info>(compositeDisposable) {
                    @Override
                    public void onNext(Kyc3Info kyc3Info) {
                        if (kyc3Info != null) {
                            setKyc3info(kyc3Info);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        // If the prefill fails, the screen is closed after showing the message.
                        showToast(throwable.getMsg());
                        finish();
                    }
                });
    }

    /**
     * Fills the form from the server record. An empty birthday shows the select prompt and leaves
     * birthday empty, so the user must pick one.
     */
    private void setKyc3info(Kyc3Info bean) {
        if (bean != null) {
            realName.setText(bean.getName());
            realNameSex.setText(bean.getSurname());
            realNameNo.setText(bean.getPassportNo());
            // areaId takes the server value directly, and tv_country shows the record's area name.
            areaId = bean.getArea();
            if (isEmpty(bean.getBirthday())) {
                tv_birthday.setText(R.string.kyc3_tax_birthday_select);
                birthday = "";
            } else {
                tv_birthday.setText(bean.getBirthday());
                birthday = bean.getBirthday();
            }
            et_street.setText(bean.getStreet());
            et_city.setText(bean.getCity());
            et_province.setText(bean.getProvince());
            et_country.setText(bean.getCountry());
            et_postal_code.setText(bean.getZip());
            if ("en".equals(language)) {
                tv_country.setText(bean.getAreaName());
            } else {
                tv_country.setText(bean.getAreaName());
            }
            if (bean.getIdTypeList() != null && bean.getIdTypeList().size() > 0) {
                // Only the first id type in the list is used. An empty list leaves idtype empty
                // and blocks submission.
                idtype = bean.getIdTypeList().get(0).getId();
            }
            //身份证正面名字路径
            if (!TextUtils.isEmpty(bean.getFontPicUrl())) {
                // A photo is restored only when its URL is present. The URL is used for the
                // preview, and the path becomes the value that sendInfoData submits.
                PictureBean pictureBean = new PictureBean();
                pictureBean.setPath(bean.getFontPic());
                pictureBean.setUrl(bean.getFontPicUrl());
                idCardA = pictureBean;
                ImageLoader.loadImageCallBack(Glide.with(this), bean.getFontPicUrl(), ivA, null);
            }
            //身份证反面
            if (!TextUtils.isEmpty(bean.getInfoPicUrl())) {
                PictureBean pictureBean = new PictureBean();
                pictureBean.setPath(bean.getInfoPic());
                pictureBean.setUrl(bean.getInfoPicUrl());
                idCardB = pictureBean;
                ImageLoader.loadImageCallBack(Glide.with(this), bean.getInfoPicUrl(), ivB, null);
            }
            //手持
            if (!TextUtils.isEmpty(bean.getHandPicUrl())) {
                PictureBean pictureBean = new PictureBean();
                pictureBean.setPath(bean.getHandPic());
                pictureBean.setUrl(bean.getHandPicUrl());
                idCardC = pictureBean;
                ImageLoader.loadImageCallBack(Glide.with(this), bean.getHandPicUrl(), ivC, null);
            }
        }
    }



    /**
     * Reads every field into the shared instance fields first, then checks them in a fixed order
     * and stops at the first failure, so only one message shows at a time.
     */
    private boolean checkData() {
        idNo = realNameNo.getText().toString().trim();
        surname = realNameSex.getText().toString().trim();

        name = realName.getText().toString().trim();
        street = getEditString(et_street);
        city = getEditString(et_city);
        province = getEditString(et_province);
        country = getEditString(et_country);
        postalCode = getEditString(et_postal_code);

        // The country choice is checked before any text field, so it is the first message a blank
        // form shows.
        if (TextUtils.isEmpty(areaId)) {
            showToast(R.string.kyc_2input_city);
            return false;
        }
        if (TextUtils.isEmpty(surname)) {
            showToast(R.string.kyc_2input_xs);
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.kyc_2input_name);
            return false;
        }
        if (TextUtils.isEmpty(idtype)) {
            showToast(R.string.kyc_2input_type);
            return false;
        }
        if (TextUtils.isEmpty(idNo)) {
            showToast(R.string.kyc_2input_no);
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            showToast(R.string.kyc_2input_birthday);
            return false;
        }
        if (TextUtils.isEmpty(street)) {
            showToast(getString(R.string.kyc_message_enter_street));
            return false;
        }
        if (TextUtils.isEmpty(city)) {
            showToast(getString(R.string.kyc_message_enter_city));
            return false;
        }
        if (TextUtils.isEmpty(province)) {
            showToast(getString(R.string.kyc_message_enter_province));
            return false;
        }
        if (TextUtils.isEmpty(country)) {
            showToast(getString(R.string.kyc_message_enter_country));
            return false;
        }
        if (TextUtils.isEmpty(postalCode)) {
            showToast(getString(R.string.kyc_message_enter_postalcode));
            return false;
        }
        // All three photos are required, and each missing one shows the same message.
        if (idCardA == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return false;
        }
        if (idCardB == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return false;
        }
        if (idCardC == null) {
            showToast(R.string.kyc_pic_plesinfo);
            return false;
        }
        return true;
    }

    /**
     * Expects checkData to have returned true just before this call. That guarantees the three
     * PictureBeans are non-null and country is non-empty for toUpperCase.
     */
    public void sendInfoData() {
        ProgressDialog.Builder builders = new ProgressDialog.Builder(this);
        builders.cancelTouchout(false);
        ProgressDialog dialog = builders.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Photo keys map A to fontPic, C to handPic and B to infoPic, matching the prefill getters
        // in setKyc3info.
        params.put("area", areaId);
        params.put("fontPic", idCardA.getPath());
        params.put("handPic", idCardC.getPath());
        params.put("infoPic", idCardB.getPath());
        params.put("idtype", idtype);
        params.put("name", name);
        params.put("passportNo", idNo);
        params.put("surname", surname);
        params.put("birthday", birthday);
        params.put("passportStreet", street);
        params.put("passportCity", city);
        params.put("passportProvince", province);
        params.put("passportCountry", country.toUpperCase());
        params.put("passportZip", postalCode);
        // The base parameters are added last, so any key they share with the form fields
        // overwrites that field's value.
        params.putAll(getBaseParams());
        KYCApi.getInstance()
                .levelRealmThree(params)
                .subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
                    @Override
                    public void onNext(KycBean kycBean) {
                        // On success the screen closes. On error it stays open with the entries
                        // intact, so the user can retry.
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        showToast(throwable.getMsg());
                    }
                });
    }


}
