/*
 * Edits the user's nickname and hands the saved value back to the caller. onCreate runs initView,
 * initListener and initData in that order: initListener needs the views. Because the TextWatcher
 * is attached before initData prefills the text, the clear icon already shows for a passed-in
 * name. Saving sends the text to OtcApi.editNickName and, on success, returns RESULT_OK with the
 * new name in the "nickName" extra.
 */
package com.calvivan.adt.ui.otc.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NickActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView title;
    public EditText etNick;
    public ImageView ivDelete;

    SharedPref sharedPref;
    SaveObjectTools tools;

    private String from="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick);
        initView();
        initListener();
        initData();
    }
    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        etNick = (EditText) findViewById(R.id.et_nick);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(R.string.otc_account_nick);
    }
    private void initListener(){
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly while the field has text, including after
                // programmatic setText calls.
                if (isEmpty(etNick)) {
                    ivDelete.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        // Empty input shows a toast and sends nothing; if no "userBean" is stored, the tap does
        // nothing at all.
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (isEmpty(etNick)) {
                showToast(getString(R.string.otc_account_input_nick));
                return;
            }
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (notNull(userBean)){
                editNickName(userBean.getId(),getEditString(etNick));
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(v -> {
            etNick.setText("");
            ivDelete.setVisibility(View.GONE);
        });
    }
    /**
     * Only nickName plus the base parameters go into the request map. On success the result
     * carries the field's current text and onBackPressed closes the screen. On failure the message
     * from the ResponThrowable is shown and the screen stays open for another try.
     */
    void editNickName(String id, String nickName) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap map = new CustomHashMap();
        map.put("nickName", nickName);
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().editNickName(map).subscribe(new BaseSubscriber<Object>(compositeDisposable){
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                setResult(RESULT_OK, new Intent().putExtra("nickName", getEditString(etNick)));
                onBackPressed();
            }
            @Override
            public void onError(ResponThrowable ex) {
                dialog.dismiss();
                showToast(ex.getMsg());
            }
        });
    }
    private void initData(){
        String nickName = getIntent().getStringExtra("nickName");
        from = getIntent().getStringExtra("from");
        if (notEmpty(nickName)) {
            etNick.setText(nickName);
            // The filters are installed only after this prefill, so a passed-in name is neither
            // stripped nor cut to 10 characters; if placing the cursor at its end throws, the
            // cursor goes to the start instead.
            try{
                etNick.setSelection(nickName.length());
            }catch (Exception e){
                etNick.setSelection(0);
            }
        }

        // Rejects any input that contains emoji or symbol characters
        InputFilter filter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }

        };
        // Listed after the emoji filter, so length is checked on what survives it; the total text
        // is capped at 10 characters.
        InputFilter.LengthFilter filter2 = new InputFilter.LengthFilter(10);
        etNick.setFilters(new InputFilter[]{filter,filter2});
    }
}
