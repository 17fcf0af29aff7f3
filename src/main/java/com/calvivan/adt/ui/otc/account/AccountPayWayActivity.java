/*
 * Screen for entering or editing one payment method, chosen by the "from" intent extra: a WeChat
 * or Alipay account with a QR image, an Interac account, or a bank card in a domestic ("0") or
 * international ("1") layout. initView hides the rows that don't belong to the chosen method and,
 * when an "id" extra is present, fetches the stored record through OtcApi to prefill the fields.
 * The save button checks the visible fields in order, then posts them with the matching OtcApi
 * call and closes the screen with RESULT_OK on success. For WeChat and Alipay the QR image is
 * picked with PictureSelector, uploaded as a signed multipart form through BasicCommonApi, and the
 * returned picture kept in picCode until save. The fields id, area and picCode are shared between
 * loading, area switching and saving.
 */
package com.calvivan.adt.ui.otc.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.PaywayInfoBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CustomHashMap;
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
 * Holds every form view as a field so that the fetch callbacks, the area dialog and the save
 * listener can show, hide and read the same rows.
 */
public class AccountPayWayActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView title;
    /**
     * Rows of the international bank layout, which initView and selectArea show or hide together;
     * ll_area is also the click target that opens the area chooser.
     */
    public LinearLayout ll_area,ll_instituion,ll_transit,ll_account,ll_swiftcode,ll_beneficiary;
    /**
     * Input fields; tv_name is an EditText despite its prefix, and it supplies the holder name
     * that every save sends as name or cardName.
     */
    public EditText tv_name, et_card, et_bank, et_bank_info, et_alipay, et_wechat, et_interac,et_instituion,et_transit,et_account,et_swiftcode,et_beneficiary,et_bank_name;
    public Button btn_save;
    /**
     * tr_bank_1 to tr_bank_3 belong to the domestic bank layout shown by the first area choice;
     * ll_code is hidden for bank and Interac, the two methods that don't use a QR image.
     */
    public LinearLayout ll_interac, ll_code, tr_bank_1, tr_bank_2, tr_bank_3;
    public TableRow tr_bank_name,tr_wechat, tr_alipay;
    public ImageView iv_code;

    /**
     * Request code passed to PictureSelector.forResult and matched again in onActivityResult.
     */
    private static final int UPLOAD_IMAGE = 17305;
    /**
     * Current image selection: refilled from each picker result, handed back to the picker as its
     * preselection, read by the upload callback for the local preview, and cleared when an upload
     * fails.
     */
    private ArrayList<LocalMedia> imageList1 = new ArrayList<>();
    /**
     * Local file path of the picked image (the compressed path when the picker compressed it),
     * which upFileInfo uploads.
     */
    private String pic1;
    /**
     * Picture whose path becomes picUrl on a WeChat or Alipay save; it is set from the fetched
     * record's getPicUrl or from the first bean the upload returns, and those saves require it to
     * be non-null with a non-empty path.
     */
    private PictureBean picCode;


    /**
     * initSystemBar runs before super.onCreate. initView must come before initListener, because
     * the listeners use the toolbar and other views that initView looks up and installs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pay_way);
        initView();
        initListener();
        initData();
    }
    /**
     * Record id from the "id" extra; when it is non-empty the record is fetched for prefill and
     * sent back as "id" on save, otherwise no id key is sent at all.
     */
    private String id;
    SaveObjectTools tools;
    SharedPref sharedPref;
    /**
     * Binds the views, reads the "from", "id" and "area" extras and shapes the layout for one
     * method; a missing or unknown "from" leaves the layout as inflated and fetches nothing.
     */
    private void initView() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        tv_name = findViewById(R.id.tv_name);
        et_card = findViewById(R.id.et_card);
        et_bank = findViewById(R.id.et_bank);
        et_bank_info = findViewById(R.id.et_bank_info);
        et_alipay = findViewById(R.id.et_alipay);
        et_wechat = findViewById(R.id.et_wechat);
        et_interac = findViewById(R.id.et_interac);
        iv_code = findViewById(R.id.iv_code);
        btn_save = findViewById(R.id.btn_save);
        tr_bank_1 = findViewById(R.id.tr_bank_1);
        tr_bank_2 = findViewById(R.id.tr_bank_2);
        tr_bank_3 = findViewById(R.id.tr_bank_3);
        tr_alipay = findViewById(R.id.tr_alipay);
        tr_wechat = findViewById(R.id.tr_wechat);
        ll_interac = findViewById(R.id.ll_interac);
        ll_code = findViewById(R.id.ll_code);
        ll_area = findViewById(R.id.ll_area);
        ll_instituion = findViewById(R.id.ll_instituion);
        ll_transit = findViewById(R.id.ll_transit);
        ll_account = findViewById(R.id.ll_account);
        ll_swiftcode = findViewById(R.id.ll_swiftcode);
        ll_beneficiary = findViewById(R.id.ll_beneficiary);
        et_instituion=findViewById(R.id.et_instituion);
        et_transit=findViewById(R.id.et_transit);
        et_account=findViewById(R.id.et_account);
        et_swiftcode=findViewById(R.id.et_swiftcode);
        et_beneficiary=findViewById(R.id.et_beneficiary);
        tv_area=findViewById(R.id.tv_area);
        tr_bank_name = findViewById(R.id.tr_bank_name);
        et_bank_name = findViewById(R.id.et_bank_name);

        // The toolbar's own title is emptied; the screen's title text is set on the separate title
        // view further down.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        String from = getIntent().getStringExtra("from");
        id = getIntent().getStringExtra("id");
        // area keeps its default "0" unless the caller passes a non-null "area" extra.
        if (getIntent().getStringExtra("area")!=null){
            area=getIntent().getStringExtra("area");
        }

        if (notEmpty(from)) {
            if ("wechat".equals(from)) {
                title.setText(R.string.otc_account_pay_ways_wechat_pay);
                tr_bank_1.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                tr_bank_2.setVisibility(View.GONE);
                tr_bank_3.setVisibility(View.GONE);
                tr_alipay.setVisibility(View.GONE);
                ll_interac.setVisibility(View.GONE);
                tr_bank_name.setVisibility(View.GONE);

                // Prefill happens only when editing an existing record; a new entry starts with
                // empty fields.
                if(!TextUtils.isEmpty(id)) {
                    getWepayInfo(id);
                }
            } else if ("bank".equals(from)) {
                // For bank, "0" shows the domestic card rows; any other area value shows the
                // international rows and labels the area as other.
                if (area!=null){
                    if (area.equals("0")){
                        title.setText(R.string.otc_account_pay_ways_bank_pay);
                        tr_wechat.setVisibility(View.GONE);
                        tr_alipay.setVisibility(View.GONE);
                        ll_code.setVisibility(View.GONE);
                        ll_interac.setVisibility(View.GONE);
                        tr_bank_name.setVisibility(View.GONE);

                        if(!TextUtils.isEmpty(id)) {
                            getCardInfo(id);
                        }
                    }else {
                        title.setText(R.string.otc_account_pay_ways_bank_pay);
                        tr_wechat.setVisibility(View.GONE);
                        tr_alipay.setVisibility(View.GONE);
                        ll_code.setVisibility(View.GONE);
                        ll_interac.setVisibility(View.GONE);
                        tr_bank_1.setVisibility(View.GONE);
                        tr_bank_2.setVisibility(View.GONE);
                        tr_bank_3.setVisibility(View.GONE);
                        ll_instituion.setVisibility(View.VISIBLE);
                        ll_transit.setVisibility(View.VISIBLE);
                        ll_account.setVisibility(View.VISIBLE);
                        ll_swiftcode.setVisibility(View.VISIBLE);
                        ll_beneficiary.setVisibility(View.VISIBLE);
                        tr_bank_name.setVisibility(View.VISIBLE);
                        tv_area.setText(R.string.otc_account_country_other);
                        if(!TextUtils.isEmpty(id)) {
                            getCardInfo(id);
                        }
                    }
                }else {
                    title.setText(R.string.otc_account_pay_ways_bank_pay);
                    tr_wechat.setVisibility(View.GONE);
                    tr_alipay.setVisibility(View.GONE);
                    ll_code.setVisibility(View.GONE);
                    ll_interac.setVisibility(View.GONE);
                    tr_bank_name.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(id)) {
                        getCardInfo(id);
                    }
                }
            } else if ("alipay".equals(from)) {
                title.setText(R.string.otc_account_pay_ways_alipay_pay);
                tr_bank_1.setVisibility(View.GONE);
                tr_bank_2.setVisibility(View.GONE);
                tr_bank_3.setVisibility(View.GONE);
                tr_wechat.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_interac.setVisibility(View.GONE);
                tr_bank_name.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(id)) {
                    getAlipayInfo(id);
                }
            } else if ("interac".equals(from)) {
                title.setText(R.string.otc_account_pay_ways_ie_pay);
                tr_bank_1.setVisibility(View.GONE);
                tr_bank_2.setVisibility(View.GONE);
                tr_bank_3.setVisibility(View.GONE);
                tr_wechat.setVisibility(View.GONE);
                tr_alipay.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_code.setVisibility(View.GONE);
                tr_bank_name.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(id)) {
                    getInteracInfo(id);
                }
            }
        }
    }
    /**
     * Fetches a stored WeChat record by id and fills the name and account. A progress dialog
     * covers the request and is dismissed in both callbacks; errors show no message, so on failure
     * the fields simply stay blank.
     */
    void getWepayInfo(String wepayId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("wepayId", wepayId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .getWepayInfo(params)
                .subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(PaywayInfoBean paywayInfoBean, String msg) {
                        dialog.dismiss();
                        if (notNull(paywayInfoBean)) {
                            tv_name.setText(notEmpty(paywayInfoBean.getName()) ? paywayInfoBean.getName() : "");
                            et_wechat.setText(notEmpty(paywayInfoBean.getWechartNo()) ? paywayInfoBean.getWechartNo() : "");
                            // picCode is filled from the stored picture path so that a save
                            // without picking a new image resends that path and passes the QR
                            // check.
                            ImageLoader.loadImage(Glide.with(AccountPayWayActivity.this), paywayInfoBean.getPicurl(), iv_code);
                            PictureBean pictureBean = new PictureBean();
                            pictureBean.setPath(paywayInfoBean.getPicUrl());
                            picCode = pictureBean;
                        }

                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Fetches a stored bank card by id and fills the domestic fields when its areaType is "0",
     * otherwise the international ones; which rows are visible was already decided from the area
     * extra.
     */
    void getCardInfo(String bankId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("bankcardId", bankId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .getCardInfo(params)
                .subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(PaywayInfoBean paywayInfoBean, String msg) {
                        dialog.dismiss();
                        // A disabled view does not fire its click listener, so once the card has
                        // loaded, the area of the existing card can't be switched in the chooser.
                        // This runs even when the bean is null.
                        ll_area.setEnabled(false);
                        if (notNull(paywayInfoBean)) {
                            // areaType only chooses which field set is filled; it is not copied
                            // into the area field.
                            if(paywayInfoBean.getAreaType().equals("0")) {
                                tv_name.setText(notEmpty(paywayInfoBean.getCardName()) ? paywayInfoBean.getCardName() : "");
                                et_bank.setText(notEmpty(paywayInfoBean.getCardBank()) ? paywayInfoBean.getCardBank() : "");
                                et_bank_info.setText(notEmpty(paywayInfoBean.getCardAddress()) ? paywayInfoBean.getCardAddress() : "");
                                et_card.setText(notEmpty(paywayInfoBean.getCardNo()) ? paywayInfoBean.getCardNo() : "");
                            }else {
                                tv_name.setText(notEmpty(paywayInfoBean.getCardName()) ? paywayInfoBean.getCardName() : "");
                                et_bank_name.setText(notEmpty(paywayInfoBean.getBankName()) ? paywayInfoBean.getBankName() : "");
                                et_instituion.setText(notEmpty(paywayInfoBean.getInstituionNo()) ? paywayInfoBean.getInstituionNo() : "");
                                et_transit.setText(notEmpty(paywayInfoBean.getTransitNo()) ? paywayInfoBean.getTransitNo() : "");
                                et_account.setText(notEmpty(paywayInfoBean.getAccount()) ? paywayInfoBean.getAccount() : "");
                                et_swiftcode.setText(notEmpty(paywayInfoBean.getSwiftcode()) ? paywayInfoBean.getSwiftcode() : "");
                                et_beneficiary.setText(notEmpty(paywayInfoBean.getBeneficiaryAddress()) ? paywayInfoBean.getBeneficiaryAddress() : "");

                            }
                        }

                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Same flow as getWepayInfo, applied to an Alipay record: fills the name, the Alipay account,
     * the QR preview and picCode.
     */
    void getAlipayInfo(String alipayId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("alipayId", alipayId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .getAlipayInfo(params)
                .subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(PaywayInfoBean paywayInfoBean, String msg) {
                        dialog.dismiss();
                        if (notNull(paywayInfoBean)) {
                            tv_name.setText(notEmpty(paywayInfoBean.getName())?paywayInfoBean.getName():"");
                            et_alipay.setText(notEmpty(paywayInfoBean.getAliNo())?paywayInfoBean.getAliNo():"");

                            ImageLoader.loadImage(Glide.with(AccountPayWayActivity.this), paywayInfoBean.getPicurl(), iv_code);
                            PictureBean pictureBean = new PictureBean();
                            pictureBean.setPath(paywayInfoBean.getPicUrl());
                            picCode = pictureBean;
                        }

                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Fetches a stored Interac record by id and fills the name and account; no image is involved.
     */
    void getInteracInfo(String interacId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("interacId", interacId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .getInteracInfo(params)
                .subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(PaywayInfoBean paywayInfoBean, String msg) {
                        dialog.dismiss();
                        if (notNull(paywayInfoBean)) {
                            tv_name.setText(notEmpty(paywayInfoBean.getName())?paywayInfoBean.getName():"");
                            et_interac.setText(notEmpty(paywayInfoBean.getInteracAccount())?paywayInfoBean.getInteracAccount():"");
                        }

                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts the WeChat details: the optional id, the account, the uploaded picture path and the
     * trimmed name, plus the base params. On success RESULT_OK goes back to the caller and the
     * screen finishes; on failure the server message is toasted and the form stays open for
     * another try.
     */
    void wechat(String userId , String mainUserId,String wechartNo, String picUrl) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        // The id key is present only when the screen was opened for an existing record.
        if (notEmpty(id)){
            params.put("id",id);
        }
        params.put("wechartNo",wechartNo);
        params.put("picUrl",picUrl);
        params.put("name",tv_name.getText().toString().trim());
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .wechat(params)
                .subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o, String msg) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                        showToast(t.getMsg());
                    }
                });
    }
    /**
     * Posts the Alipay details with the same id handling, success path and error path as wechat.
     */
    void alipay(String userId , String mainUserId, String aliNo, String picUrl) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        if (notEmpty(id)){
            params.put("id",id);
        }
        params.put("aliNo",aliNo);
        params.put("picUrl",picUrl);
        params.put("name",tv_name.getText().toString().trim());
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .alipay(params)
                .subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o, String msg) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                        showToast(t.getMsg());
                    }
                });
    }
    /**
     * Posts the Interac account and name with the same id handling, success path and error path as
     * wechat.
     */
    void interac(String userId , String mainUserId,String interacAccount) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        if (notEmpty(id)){
            params.put("id",id);
        }
        params.put("interacAccount",interacAccount);
        params.put("name",tv_name.getText().toString().trim());
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .interac(params)
                .subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o, String msg) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                        showToast(t.getMsg());
                    }
                });
    }

    /**
     * Posts a bank card. Every field of both layouts is sent whatever the areaType; a domestic
     * save ("0") also carries the international fields as read from their hidden EditTexts, which
     * are empty unless text was typed before switching area.
     */
    void bank(String userId , String mainUserId,String cardNo, String cardBank, String cardAddress,String type) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        tv_name.getText().toString().trim();
        String bankName = et_bank_name.getText().toString().trim();
        String institutionNo = et_instituion.getText().toString().trim();
        String transitNo = et_transit.getText().toString().trim();
        String account = et_account.getText().toString().trim();
        String swiftcode = et_swiftcode.getText().toString().trim();
        String beneficiaryAddress = et_beneficiary.getText().toString().trim();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        if (notEmpty(id)){
            params.put("id",id);
        }
        // type is the area value passed by the save listener, "0" or "1", matching the branch that
        // checked the fields.
        params.put("areaType",type);
        params.put("account",account);
        params.put("bankName",bankName);
        params.put("beneficiaryAddress",beneficiaryAddress);
        params.put("instituionNo",institutionNo);
        params.put("swiftcode",swiftcode);
        params.put("transitNo",transitNo);

        params.put("cardNo",cardNo);
        params.put("cardBank",cardBank);
        params.put("cardAddress",cardAddress);
        // cardName is the same trimmed holder name that the save listener checked first.
        params.put("cardName",tv_name.getText().toString().trim());

        params.putAll(getBaseParams());
        dialog.show();
        OtcApi
                .getInstance()
                .bank(params)
                .subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o, String msg) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                        showToast(t.getMsg());
                    }
                });
    }


    /**
     * Prefix of the multipart boundary; upFileInfo appends the current millisecond count so each
     * upload gets a new boundary.
     */
    private final String boundary = "apiclient-";
    /**
     * Builds the 30-character nonceStr for the upload signature by picking each character with
     * SecureRandom from the fixed alphabet literal; characters may repeat.
     */
    private String getnonce_str() {
        //随机生成一个字符串（只含数字和英文字母）
        String nonce_str = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 30; i++) {
            nonce_str += "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234".charAt(random.nextInt("1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234".length() - 1));
        }
        return nonce_str;
    }
    /**
     * Gives the lang value for the upload. A null or empty saved "language" preference yields
     * "en"; any non-empty value, listed or not, comes back unchanged.
     */
    private String getLanguage() {
        String language = (String) sharedPref.getData("language");
//获取本地保存的语言设置
        if (!TextUtils.isEmpty(language)) {
//保存过语言设置信息
            if (language.equals("zh")) {
                return "zh";//中文
            } else if(language.equals("fn")){
                return "fn";
            }
            if (language.equals("en")) {
                return "en";//英语
            }

        } else {
            return "en";
        }

        return language;
    }

    /**
     * Uploads one image as signed multipart form data. On success it keeps the first returned
     * picture in picCode and previews the local file in iv_code.
     */
    private void upFileInfo(String pic1) {
        MultipartBody.Builder builder2 = new MultipartBody.Builder(boundary + System.currentTimeMillis());
        // The file part always carries the fixed name pic.jpg and type image/jpeg.
        builder2.addFormDataPart("file", "pic.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new File(pic1)));
        // lang, timestamp and nonceStr go both into this map and into the form. The sign covers
        // only the map, so a field added to the form must also be put here to be signed; the file
        // part is not signed.
        HashMap<String, String> concractMap = new HashMap<>();
        long timestamp = System.currentTimeMillis();
        // The timestamp is read separately from the boundary's millisecond count, so the two
        // values can differ.
        String nonce_str = getnonce_str();
        String defaultLanguage = getLanguage();


        Md5Algorithm md5Algorithm = new Md5Algorithm();

        concractMap.put("lang",defaultLanguage);
        concractMap.put("timestamp", String.valueOf(timestamp));
        concractMap.put("nonceStr",nonce_str);
        builder2.addFormDataPart("lang", defaultLanguage);
        builder2.addFormDataPart("timestamp", String.valueOf(timestamp));
        builder2.addFormDataPart("nonceStr", nonce_str);
        // Common.getSigin turns the map into the string to sign, and Md5Algorithm signs that
        // string with Constants.MD5KEY; the result is sent as the sign field.
        String sign = md5Algorithm.sign(Common.getSigin(concractMap), Constants.MD5KEY);
        builder2.addFormDataPart("sign", sign);

        // The FORM type makes the body multipart/form-data.
        builder2.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder2.build();

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        BasicCommonApi
                .getInstance()
                .picUpload(multipartBody)
                .subscribe(new BaseSubscriber<List<PictureBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<PictureBean> pictureBeans) {
                        dialog.dismiss();
                        // A null or empty list changes nothing, so the previous picCode stays in
                        // place.
                        if (notNull(pictureBeans) && pictureBeans.size() > 0) {
                            PictureBean pictureBean = pictureBeans.get(0);
                            picCode = pictureBean;
                            // The preview shows the local file (compressed when available) rather
                            // than the server path; imageList1 still holds the picked item because
                            // onActivityResult filled it before starting the upload.
                            if (imageList1.get(0).isCompressed()){
                                ImageLoader.loadImage(Glide.with(AccountPayWayActivity.this), imageList1.get(0).getCompressPath(), iv_code);
                            }else {
                                ImageLoader.loadImage(Glide.with(AccountPayWayActivity.this), imageList1.get(0).getPath(), iv_code);
                            }

                        }
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        dialog.dismiss();
                        // Clearing the selection means the next picker opens with nothing
                        // preselected; picCode keeps its earlier value, so a previously fetched or
                        // uploaded image still satisfies the save check.
                        imageList1.clear();
                        showToast(t.getMsg());

                    }
                });

    }
    public TextView tv_area;
    /**
     * Bank area code, "0" by default. It is set from the intent and by selectArea, and it picks
     * the bank branch in the save listener and the areaType that is sent. Only "0" and "1" lead to
     * a bank request.
     */
    String area="0";
    /**
     * Opens a bottom dialog with two area choices and a cancel option; each choice swaps the bank
     * rows and sets area without clearing any typed text.
     */
    private void selectArea(){
        new CustomDialog.Builder(this)
                .gravity(Gravity.BOTTOM)
                .setChoose1Listener((view, dialog, which) -> {
                    ll_instituion.setVisibility(View.GONE);
                    ll_transit.setVisibility(View.GONE);
                    ll_account.setVisibility(View.GONE);
                    ll_swiftcode.setVisibility(View.GONE);
                    ll_beneficiary.setVisibility(View.GONE);
                    tr_bank_name.setVisibility(View.GONE);
                    tr_bank_1.setVisibility(View.VISIBLE);
                    tr_bank_2.setVisibility(View.VISIBLE);
                    tr_bank_3.setVisibility(View.VISIBLE);
                    tv_area.setText(R.string.otc_account_country_china);
                    area="0";
                    dialog.dismiss();
                })
                .setChoose2Listener((view, dialog, which) -> {
                    // The second choice also resets the title and hides the non-bank rows,
                    // repeating the international bank setup from initView.
                    title.setText(R.string.otc_account_pay_ways_bank_pay);
                    tr_wechat.setVisibility(View.GONE);
                    tr_alipay.setVisibility(View.GONE);
                    ll_code.setVisibility(View.GONE);
                    ll_interac.setVisibility(View.GONE);
                    tr_bank_1.setVisibility(View.GONE);
                    tr_bank_2.setVisibility(View.GONE);
                    tr_bank_3.setVisibility(View.GONE);
                    ll_instituion.setVisibility(View.VISIBLE);
                    ll_transit.setVisibility(View.VISIBLE);
                    ll_account.setVisibility(View.VISIBLE);
                    ll_swiftcode.setVisibility(View.VISIBLE);
                    ll_beneficiary.setVisibility(View.VISIBLE);
                    tr_bank_name.setVisibility(View.VISIBLE);

                    tv_area.setText(R.string.otc_account_country_other);
                    area="1";
                    dialog.dismiss();
                })
                .setCancelListener((view, dialog, which) -> {
                    dialog.dismiss();
                })
                .selectArea()
                .show();
    }
    /**
     * Wires up back navigation, the area chooser, the save checks and QR image picking.
     */
    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.ll_area).setOnClickListener(v -> {
            selectArea();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The cached user is read on every click. Without a user id the checks can pass, yet
            // no request is sent and nothing is shown.
            UserBean userBean = null;
            if (notNull(tools)) {
                userBean = (UserBean) tools.getObjectData("userBean");
            }

            // Shared name check that runs before the per-method checks, so an empty name is
            // reported the same way for every method.
            if (TextUtils.isEmpty(tv_name.getText().toString().trim())) {
                showToast(R.string.otc_account_pay_ways_name1);
                return;
            }

            // The method is read from the launching intent again, so it matches the layout
            // initView built.
            String from = getIntent().getStringExtra("from");
            if (notEmpty(from)) {
                if ("wechat".equals(from)) {
                    if (isEmpty(tv_name)) {
                        showToast(getString(R.string.otc_account_pay_ways_name1));
                    } else if (isEmpty(et_wechat)) {
                        showToast(getString(R.string.otc_account_pay_ways_input_wechat));
                    } else if (isNull(picCode) || isEmpty(picCode.getPath())) {
                        showToast(getString(R.string.otc_account_pay_ways_qr_code_1));
                    } else {
                        if (notNull(userBean) && notEmpty(userBean.getId())) {
                            String picUrl1 = "";

                            if (notNull(picCode)) {
                                picUrl1 = picCode.getPath();
                            }

                            // The account comes from et_wechat, and picUrl1 is picCode's path,
                            // which the check above guarantees is non-empty.
                            wechat(AesUtil2.encryptPOST(userBean.getId()), userBean.getId(), getEditString(et_wechat), picUrl1);

                        }
                    }
                } else if ("bank".equals(from)) {
                    // Fields are checked in screen order and only the first missing one is
                    // reported. The domestic branch requires name, card number and et_bank, but
                    // not et_bank_info, which may be sent empty.
                    if (area.equals("0")){
                        if (isEmpty(tv_name)) {
                            showToast(getString(R.string.otc_account_pay_ways_name1));
                        } else if (isEmpty(et_card)) {
                            showToast(getString(R.string.otc_account_pay_ways_input_card_number));
                        } else if (isEmpty(et_bank)) {
                            showToast(getString(R.string.otc_account_pay_ways_input_open_bank));
                        }  else {
                            if (notNull(userBean) && notEmpty(userBean.getId())) {
                                bank(AesUtil2.encryptPOST(userBean.getId()), userBean.getId(),
                                        getEditString(et_card),
                                        getEditString(et_bank), getEditString(et_bank_info),"0");

                            }
                        }
                    }else if (area.equals("1")){
                        // The international branch requires every international field; et_card,
                        // et_bank and et_bank_info are still passed on and sent as read.
                        if (isEmpty(tv_name)) {
                            showToast(getString(R.string.otc_account_pay_ways_name1));
                        }else if (isEmpty(et_bank_name)){
                            showToast(getString(R.string.otc_account_pay_ways_input_card_name));
                        } else if (isEmpty(et_instituion)) {
                            showToast(getString(R.string.otc_account_pay_ways_bank_add_enter_instituion));
                        } else if (isEmpty(et_transit)) {
                            showToast(getString(R.string.otc_account_pay_ways_bank_add_enter_transit));
                        }else if (isEmpty(et_account)) {
                            showToast(getString(R.string.otc_account_pay_ways_bank_add_enter_account));
                        }else if (isEmpty(et_swiftcode)) {
                            showToast(getString(R.string.otc_account_pay_ways_bank_add_enter_swiftcode));
                        }else if (isEmpty(et_beneficiary)) {
                            showToast(getString(R.string.otc_account_pay_ways_bank_add_enter_beneficiary));
                        }  else {
                            if (notNull(userBean) && notEmpty(userBean.getId())) {
                                bank(AesUtil2.encryptPOST(userBean.getId()), userBean.getId(),
                                        getEditString(et_card),
                                        getEditString(et_bank), getEditString(et_bank_info),"1");

                            }
                        }
                    }

                } else if ("alipay".equals(from)) {
                    if (isEmpty(tv_name)) {
                        showToast(getString(R.string.otc_account_pay_ways_name1));
                    } else if (isEmpty(et_alipay)) {
                        showToast(getString(R.string.otc_account_pay_ways_input_alipay));
                    } else if (isNull(picCode) || isEmpty(picCode.getPath())) {
                        showToast(getString(R.string.otc_account_pay_ways_qr_code_1));
                    } else {
                        if (notNull(userBean) && notEmpty(userBean.getId())) {
                            String picUrl1 = "";

                            if (notNull(picCode)) {
                                picUrl1 = picCode.getPath();
                            }

                            alipay(AesUtil2.encryptPOST(userBean.getId()), userBean.getId(), getEditString(et_alipay), picUrl1);

                        }
                    }
                } else if ("interac".equals(from)) {
                    if (isEmpty(tv_name)) {
                        showToast(getString(R.string.otc_account_pay_ways_name1));
                    } else if (isEmpty(et_interac)) {
                        showToast(getString(R.string.otc_account_pay_ways_input_ie));
                    } else {
                        if (notNull(userBean) && notEmpty(userBean.getId())) {
                            interac(AesUtil2.encryptPOST(userBean.getId()), userBean.getId(), getEditString(et_interac));

                        }
                    }
                }
            }
        });
        // Tapping the image requests storage and camera permissions, then through the permission
        // callback opens a single-image gallery with free-style crop and compression; the result
        // comes back to onActivityResult under UPLOAD_IMAGE.
        findViewById(R.id.iv_code).setOnClickListener(v -> {
            new PermissionUtils()
                    .getInstance(this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .errHint("camera Permission")
                    .permission(permission -> {
                        PictureSelector.create(AccountPayWayActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .freeStyleCropEnabled(true)
                                .compress(true)
                                .scaleEnabled(true)
                                .selectionMedia(imageList1)
                                .forResult(UPLOAD_IMAGE);
                    }).start();
        });
    }

    /**
     * Looks up the cached "userBean" and "merchantinfo" objects when tools exists and checks their
     * real-name fields.
     */
    private void initData() {
        if (notNull(tools)) {
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (notNull(userBean)) {
                notEmpty(userBean.getRealName());
            }
            MerchantBean merchantBean = (MerchantBean) tools.getObjectData("merchantinfo");
            if (notNull(merchantBean)) {
                notEmpty(merchantBean.getMerRealName());
            }
        }
    }

    /**
     * Handles only a successful picker result: the selection replaces imageList1, the compressed
     * path is preferred over the original, and the upload starts at once. A cancelled pick leaves
     * the previous selection and picCode untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPLOAD_IMAGE && resultCode == RESULT_OK) {
            imageList1.clear();
            imageList1.addAll(PictureSelector.obtainMultipleResult(data));
            // get(0) relies on the picker returning at least one item together with RESULT_OK.
            if (imageList1.get(0).isCompressed()){
                pic1 = imageList1.get(0).getCompressPath();
            }else {
                pic1 = imageList1.get(0).getPath();
            }
            upFileInfo(pic1);

        }
    }
}
