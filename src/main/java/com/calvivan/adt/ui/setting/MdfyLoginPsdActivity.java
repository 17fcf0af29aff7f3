/*
 * Lets the user change the login password using three fields: the current password, the new
 * password and its repeat. Every edit runs checkinfo, which enables the submit button only when
 * each trimmed field has at least six characters. The three eye checkboxes switch their field
 * between masked and plain text. On submit, onMdfyPsd checks that the two new entries match, then
 * posts the old and new password with the base parameters through BasicCommonApi.updatePassword
 * while a progress dialog is shown. Success shows a toast and closes the screen, and an error
 * shows the message it carries. onCreate calls initView before initListener because the listener
 * uses the toolbar that initView finds.
 */
package com.calvivan.adt.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

/**
 * 登录密码修改
 */

public class MdfyLoginPsdActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;
    /**
     * Field for the current login password. password1 and password2 hold the new password and its
     * repeat.
     */
    public EditText loginPwd;
    public EditText password1;
    public EditText password2;
    public CheckBox lookPwd1;
    public CheckBox lookPwd2;
    public CheckBox lookPwd3;
    public Button changePayPwdBtn;
    SharedPref sharedPref;
    SaveObjectTools tools;
    UserBean userBean;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pwd_1);
        initView();
        initData();
        initListener();
    }
    
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }
    
    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.modify_login_pwd_title));
        loginPwd = findViewById(R.id.loginPwd);
        password1 = findViewById(R.id.password1);
        password2 = findViewById(R.id.password2);
        lookPwd1 = findViewById(R.id.lookPwd1);
        lookPwd2 = findViewById(R.id.lookPwd2);
        lookPwd3 = findViewById(R.id.lookPwd3);
        changePayPwdBtn = findViewById(R.id.changePayPwdBtn);
        lookPwd1.setOnCheckedChangeListener(onEyesListener);
        lookPwd2.setOnCheckedChangeListener(onEyesListener);
        lookPwd3.setOnCheckedChangeListener(onEyesListener);
        loginPwd.addTextChangedListener(mTextWatcher);
        password1.addTextChangedListener(mTextWatcher);
        password2.addTextChangedListener(mTextWatcher);
        // The button starts disabled so an empty form cannot be submitted. checkinfo decides its
        // state again after every edit.
        changePayPwdBtn.setEnabled(false);
        changePayPwdBtn.setBackgroundResource(R.drawable.button_unenable);
        // The click handler depends on this enabled state for the six-character rule, because
        // onMdfyPsd itself only checks that the two new entries match.
        changePayPwdBtn.setOnClickListener(this::onMdfyPsd);
    }
    
    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
    }
    
    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
    }
    
    /**
     * All three fields share one watcher, so a change in any of them checks the whole form again,
     * not just the field that was edited.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
            checkinfo();
        }
    };
    
    /**
     * Each field is trimmed before it is measured, so surrounding spaces don't count. For example,
     * "  abc12 " trims to "abc12" (5 characters) and keeps the button disabled, while "abc123"
     * passes. The first field that is too short returns early. The button is enabled with the
     * normal background only when all three fields reach six characters.
     */
    private synchronized void checkinfo() {
        String loginPwd = this.loginPwd.getText().toString().trim();
        String payPwd1 = password1.getText().toString().trim();
        String payPwd2 = password2.getText().toString().trim();
        if (loginPwd.length() < 6) {
            changePayPwdBtn.setEnabled(false);
            changePayPwdBtn.setBackgroundResource(R.drawable.button_unenable);
            return;
        }
        
        if (payPwd1.length() < 6) {
            changePayPwdBtn.setEnabled(false);
            changePayPwdBtn.setBackgroundResource(R.drawable.button_unenable);
            return;
        }
        
        if (payPwd2.length() < 6) {
            changePayPwdBtn.setEnabled(false);
            changePayPwdBtn.setBackgroundResource(R.drawable.button_unenable);
            return;
        }
        
        changePayPwdBtn.setEnabled(true);
        changePayPwdBtn.setBackgroundResource(R.drawable.selector_button);
    }
    
    /**
     * Maps each eye checkbox to the field it controls by view id. Any other id matches no case and
     * does nothing.
     */
    private CompoundButton.OnCheckedChangeListener onEyesListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.lookPwd1:
                changeEyes(loginPwd, isChecked);
                break;
            case R.id.lookPwd2:
                changeEyes(password1, isChecked);
                break;
            case R.id.lookPwd3:
                changeEyes(password2, isChecked);
                break;
        }
    };
    /**
     * Checked shows the text plainly and unchecked masks it. Setting the selection to the text
     * length puts the cursor back at the end after the display mode changes.
     */
    private void changeEyes(EditText editText, boolean isCheck) {
        if (isCheck) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.length());
    }
    public void onMdfyPsd(View view) {
        String oldPwdStr = loginPwd.getText().toString().trim();
        String newPwd1 = password1.getText().toString().trim();
        String newPwd2 = password2.getText().toString().trim();
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        // The comparison uses the trimmed values, so entries that differ only in surrounding
        // spaces count as equal. A mismatch shows an error toast and nothing is sent.
        if (!newPwd1.equals(newPwd2)) {
            showToast(getString(R.string.modify_login_pwd_err_1));
            return;
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("oldPassword", oldPwdStr);
        // newPwd2 is sent here, and it equals newPwd1 after the check above.
        map.put("password", newPwd2);
        map.putAll(getBaseParams());
        // The dialog is shown just before the request and is dismissed in both onNext and onError.
        dialog.show();
        BasicCommonApi.getInstance().updatePassword(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                showToast(R.string.tradepass_sw_mdfyok);
                // The screen closes only on success. On error the user stays on the form with the
                // entered text and can try again.
                finish();
            }
            
            @Override
            public void onError(ResponThrowable error) {
                dialog.dismiss();
                showToast(error.getMsg());
            }
        });
    }
}
