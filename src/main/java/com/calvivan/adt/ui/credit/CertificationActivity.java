/*
 * Collects real-name verification data: name, ID number, a country picked in CountryActivity, and
 * photos of the front and back of an ID card. Each photo is picked with PictureSelector and
 * uploaded at once as a signed multipart request. The server path from that upload is kept in
 * idCardFront or idCardBack. A TextChange watcher keeps the submit button disabled until both text
 * fields hold text. submitInfo checks every piece, sends it with the base params to realnameAuth,
 * then updates the cached UserBean, posts an EventBus event and closes the screen. Both photo
 * pickers share request code 188, so switchPic records which slot opened the picker.
 */
package com.calvivan.adt.ui.credit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.utils.Md5Algorithm;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 认证
 */

public class CertificationActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText realName,idCard;
    public Button certificationBtn;
    public RelativeLayout deleteRealName,deleteIdCard;
    public LinearLayout llChooseCountry;   //选择国家
    public TextView title,tvCountry;

    public ImageView ivFront,ivBack;   //身份证正反面
    public LinearLayout tvFront,tvBack;   //点击上传身份证
    private TextChange textChange;

    /**
     * Holds the current selection for the front photo. It is passed back as selectionMedia so the
     * picker shows the earlier choice, and callBackShow reads element 0 for the preview.
     */
    private ArrayList<LocalMedia> imageList1 = new ArrayList<>();
    private ArrayList<LocalMedia> imageList2 = new ArrayList<>();
    /**
     * Path of the most recently picked image, shared by both slots and overwritten by each pick.
     */
    private String pic1;
    private RequestManager mGlidManager;
    private String area;      //区号
    private String areaId;    //用户选择国家id
    private String idCardFront;  //身份证正面图片
    private String idCardBack;   //身份证反面图片
    protected SaveObjectTools tools;
    protected SharedPref sharedPref;
    /**
     * Must be set before the picker opens, because onActivityResult routes request code 188 to the
     * front or back slot only by this value.
     */
    private int switchPic = 1;  //默认为1  switchPic = 1  照片1  switchPic = 2 照片2
    private static final int SWITCHONE = 1;
    private static final int SWITCHTWO = 2;

    /**
     * upFileInfo appends the current milliseconds to this prefix, so each multipart request gets
     * its own boundary.
     */
    private final String boundary = "apiclient-";


    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, which attaches listeners to the views it finds
        // and registers the TextChange created there. initData then creates sharedPref and tools,
        // which later results and the submit step read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        realName = findViewById(R.id.realName);
        idCard = findViewById(R.id.idCard);
        certificationBtn = findViewById(R.id.certificationBtn);
        deleteRealName = findViewById(R.id.deleteRealName);
        deleteIdCard = findViewById(R.id.deleteIdCard);
        llChooseCountry = findViewById(R.id.ll_choose_country);
        tvCountry = findViewById(R.id.tv_country);

        ivFront = findViewById(R.id.iv_front);
        tvFront = findViewById(R.id.tv_front);
        ivBack = findViewById(R.id.iv_back);
        tvBack = findViewById(R.id.tv_back);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText(getString(R.string.certification_verificationt));

        textChange = new TextChange();

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        // Both fields share one watcher, so an edit in either one re-runs onTextChange over both
        // fields.
        realName.addTextChangedListener(textChange);
        idCard.addTextChangedListener(textChange);

        textChange.setOnTextChange(onTextChange);

        deleteRealName.setOnClickListener(view -> {
            realName.setText("");
        });

        deleteIdCard.setOnClickListener(view -> {
            idCard.setText("");
        });

        llChooseCountry.setOnClickListener(view -> {
            Intent intent = new Intent(CertificationActivity.this, CountryActivity.class);
            // Request code 547 is matched in onActivityResult to read the chosen CountryBean.
            startActivityForResult(intent,547);
        });

        ivFront.setOnClickListener(view -> {
            switchPic = SWITCHONE;    //点击front v 照片1
            // One image at most, with free-form crop and compression, so the result list holds a
            // single entry and element 0 is that image.
            PictureSelector.create(CertificationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .enableCrop(true)
                    .freeStyleCropEnabled(true)
                    .compress(true)
                    .scaleEnabled(true)
                    .selectionMedia(imageList1)
                    .forResult(188);
        });

        ivBack.setOnClickListener(view -> {
            switchPic = SWITCHTWO;  //点击 back v  照片2
            PictureSelector.create(CertificationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .enableCrop(true)
                    .freeStyleCropEnabled(true)
                    .compress(true)
                    .scaleEnabled(true)
                    .selectionMedia(imageList2)
                    .forResult(188);
        });

        certificationBtn.setOnClickListener(view -> {
            submitInfo();
        });
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(CertificationActivity.this);

        mGlidManager = Glide.with(CertificationActivity.this);
        //默认   按钮不可点击
        certificationBtn.setEnabled(false);
        certificationBtn.setBackgroundResource(R.drawable.button_unenable);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results are handled only on RESULT_OK; a cancelled pick leaves the earlier
        // selection and uploaded path untouched. The compressed file is preferred when the picker
        // produced one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188 && switchPic == SWITCHONE) {
                // 图片选择结果回调
                imageList1.clear();
                imageList1.addAll(PictureSelector.obtainMultipleResult(data));
                if (imageList1.get(0).isCompressed()) {
                    pic1 = imageList1.get(0).getCompressPath();
                } else {
                    pic1 = imageList1.get(0).getPath();
                }
                //上传照片   正面
                upFileInfo(pic1, 0);
            } else if (requestCode == 188 && switchPic == SWITCHTWO) {
                //照片2
                imageList2.clear();
                imageList2.addAll(PictureSelector.obtainMultipleResult(data));
                if (imageList2.get(0).isCompressed()) {
                    pic1 = imageList2.get(0).getCompressPath();
                } else {
                    pic1 = imageList2.get(0).getPath();
                }
                //上传照片   反面
                upFileInfo(pic1, 1);
            }
        }
        //选择国家
        if (requestCode == 547 && resultCode == RESULT_OK && data!= null) {
            // The label uses the English name when the stored language is "en" or unset, and the
            // Chinese name otherwise. It falls back to R.string.common_loc when that name is
            // empty; for example, a name with area code "44" shows as "Name(+44)".
            CountryBean serializableExtra = (CountryBean) data.getSerializableExtra("area");
            String language = (String) sharedPref.getData("language");
            if (language == null) {
                language = "en";
            }
            area = serializableExtra.getAreaCode();
            areaId = serializableExtra.getId();
            String contry = getString(R.string.common_loc);
            if ("en".equals(language)) {
                if (!TextUtils.isEmpty(serializableExtra.getNameEn())) {
                    contry = serializableExtra.getNameEn() + "(+" + area + ")";
                }
            } else {
                if (!TextUtils.isEmpty(serializableExtra.getNameCn())) {
                    contry = serializableExtra.getNameCn() + "(+" + area + ")";
                }
            }
            // Cached under "defaultCountry" so the choice survives this screen.
            tools.saveData(serializableExtra, "defaultCountry");
            tvCountry.setText(contry);
        }
    }

    //按钮是否可点击
    private TextChange.OnTextChange onTextChange = editable -> {
        // The button is enabled only while both fields have text, and each clear button shows only
        // while its own field has text; the button's background is switched along with its enabled
        // state.
        if (haveString(realName) && haveString(idCard)) {
            certificationBtn.setEnabled(true);
            certificationBtn.setBackgroundResource(R.drawable.selector_button);
        } else {
            certificationBtn.setEnabled(false);
            certificationBtn.setBackgroundResource(R.drawable.button_unenable);
        }

        if (haveString(realName)) {
            deleteRealName.setVisibility(View.VISIBLE);
        } else {
            deleteRealName.setVisibility(View.GONE);
        }

        if (haveString(idCard)) {
            deleteIdCard.setVisibility(View.VISIBLE);
        } else {
            deleteIdCard.setVisibility(View.GONE);
        }
    };


    /**
     * 生成30位随机字符串
     */

    private String getnonce_str() {
        // Each of the 30 characters is taken from str at an index drawn by SecureRandom, giving
        // every upload request a fresh nonce.
        String res = "";
        String str = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 30; i++) {
            char ch = str.charAt(random.nextInt(str.length() - 1));
            res += ch;
        }
        return res;
    }

    private String getLanguage(){
        // Returns the stored language, or "en" when it is null or empty; any other stored value is
        // passed through unchanged.
        String language = (String) sharedPref.getData("language");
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

    /**
     * 上传照片
     *
     * @param mType     0  上传前面图片
     *                  1  上传反面图片
     */
    private void upFileInfo(String localPath, int mType) {

        // Builds a multipart body with a single file part read from the local path, followed by
        // the signature fields.
        MultipartBody.Builder builder = new MultipartBody.Builder(boundary+System.currentTimeMillis());
        File file = new File(localPath);
        builder.addFormDataPart("file", "file.png", RequestBody.create(MediaType.parse("image/jpeg"), file));
        HashMap<String, String> params = new HashMap<>();
        // The timestamp and nonce are captured once, so the values that are signed are the same as
        // the values sent as form fields.
        long timestamp = System.currentTimeMillis();
        String noncestr = getnonce_str();
        String language = getLanguage();
        Md5Algorithm md5 = new Md5Algorithm();
        //签名用的参数
        params.put("lang", language);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("nonceStr", noncestr);
        //上传文件用的参数
        builder = builder.addFormDataPart("lang", language);
        builder = builder.addFormDataPart("timestamp", String.valueOf(timestamp));
        builder = builder.addFormDataPart("nonceStr", noncestr);
        builder = builder.addFormDataPart("sign", md5.sign(Common.getSigin(params), Constants.MD5KEY));

        // 固定写法
        builder.setType(MultipartBody.FORM);
        // 获取multipart的数据
        MultipartBody multipartBody = builder.build();
        // The dialog ignores outside touches and is dismissed in both onNext and onError, so it
        // cannot stay on screen after the request ends.
        ProgressDialog.Builder progressBuilder = new ProgressDialog.Builder(this);
        progressBuilder.cancelTouchout(false);
        ProgressDialog dialog = progressBuilder.progress();
        dialog.show();

        // The subscriber receives compositeDisposable, which ties the request to this activity.
        BasicCommonApi.getInstance().picUpload(multipartBody).subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
            @Override
            public void onNext(List<PictureBean> pictureBean) {
                dialog.dismiss();
                // Only the first PictureBean is used; a null or empty list only dismisses the
                // dialog, leaving the slot without a server path.
                if (notNull(pictureBean)) {
                    if (pictureBean.size() > 0) {
                        //上传成功
                        PictureBean pictureBean1 = pictureBean.get(0);
                        callBackShow(pictureBean1, mType);
                    }
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * 图片加载
     * @param mType  0  上传前面图片
     *               1  上传反面图片
     */
    private void callBackShow(PictureBean pictureBean, int mType) {
        // mType 0 fills the front slot and 1 fills the back slot. The preview loads the local file
        // rather than the uploaded copy, and hiding tvFront or tvBack removes the upload prompt.
        if (pictureBean != null) {
            if (mType == 0) {
                //上传前面图片成功  展示
                idCardFront = pictureBean.getPath();          //身份证正面图片
                if (imageList1.get(0).isCompressed()) {
                    ImageLoader.loadImage(mGlidManager, imageList1.get(0).getCompressPath(), ivFront);
                } else {
                    ImageLoader.loadImage(mGlidManager, imageList1.get(0).getPath(), ivFront);
                }
                tvFront.setVisibility(View.GONE);
            } else if (mType == 1) {
                //上传反面图片成功  展示
                idCardBack = pictureBean.getPath();     //身份证反面图片
                if (imageList2.get(0).isCompressed()) {
                    ImageLoader.loadImage(mGlidManager, imageList2.get(0).getCompressPath(), ivBack);
                } else {
                    ImageLoader.loadImage(mGlidManager, imageList2.get(0).getPath(), ivBack);
                }
                tvBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提交信息
     */

    private void submitInfo() {
        // Checks run in order: name, ID, area, front photo, then back photo. The first missing
        // item shows its toast and stops the submit. area and areaId are set together when a
        // country is picked, so the check on area also covers the areaId that gets sent.
        String trimName = realName.getText().toString().trim();
        String trimId = idCard.getText().toString().trim();

        if (isEmpty(realName)) {
            showToast(R.string.certification_name_t1);
            return;
        }
        if (isEmpty(idCard)) {
            showToast(R.string.certification_id_t1);
            return;
        }

        if (isEmpty(area)) {
            showToast(R.string.certification_loc_t1);
            return;
        }

        if (isEmpty(idCardFront)) {
            showToast(R.string.certification_pic_t1);
            return;
        }

        if (isEmpty(idCardBack)) {
            showToast(R.string.certification_pic_t2);
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("idCode", trimId);
        param.put("realName", trimName);
        param.put("area", areaId);
        param.put("idCardFront", idCardFront);
        param.put("idCardBack", idCardBack);
        // Added last, so any same-named key from getBaseParams replaces the value put above.
        param.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();

        UserApi.getInstance().realnameAuth(param).subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
            @Override
            public void onNext(AuthBean realNameBean) {
                dialog.dismiss();
                //提交认证信息成功
                showToast(R.string.certification_over_submit);
                // The cached UserBean is marked auth "1" with the entered ID and saved back, so
                // screens reading "userBean" see the new state.
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                userBean.setAuth("1");
                userBean.setIdCode(getEditString(idCard));
                tools.saveData(userBean, "userBean");
                // Listeners for REALNAMECERTIFICATION learn of the successful submission before
                // this screen finishes.
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.REALNAMECERTIFICATION, "实名认证成功"));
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
