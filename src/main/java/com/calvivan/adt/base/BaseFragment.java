/*
 * Shared fragment base with the same helpers as BaseActivity: an RxJava subscription container
 * disposed in onDestroy, toasts, empty checks and the common "lang" request parameter. Most
 * helpers go through getActivity(), so they expect the fragment to be attached.
 */
package com.calvivan.adt.base;

import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BaseFragment extends Fragment {
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SaveObjectTools tools;
    private UserBean userBean;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs in the fragment's onDestroy, not onDestroyView, so subscriptions stay alive
        // while only the view is torn down, for example while the fragment sits in the back stack.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }

    }

    protected void addDisposable(@NonNull Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    protected void removeDisposable(@NonNull Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.delete(disposable);
        }
    }


    public void showToastCenter(String msg) {
        ToastUtils.showToastCenter(getActivity(), msg);
    }

    /**
     * A resource id of 0 is ignored. Below API 26, requireNonNull throws NullPointerException when
     * the fragment is not attached to an activity.
     */
    public void showToast(@StringRes int i) {
        if (i != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ToastUtils.showToastCenter2(getActivity(),getString(i));
            }else {
                ToastUtils.showToast(Objects.requireNonNull(getActivity()), i);
            }
        }

    }

    /**
     * Null or empty messages are skipped. Unlike BaseActivity, this overload does not hide the
     * keyboard.
     */
    public void showToast(String msg) {

        if (!TextUtils.isEmpty(msg)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ToastUtils.showToastCenter2(getActivity(),msg);
            }else {
                ToastUtils.showToast(getActivity(), msg);
            }
        }

    }

    public boolean isEmpty(EditText et) {
        return TextUtils.isEmpty(et.getText());
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    protected boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    protected boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    protected boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 添加公共参数
     */
    public HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<>();

        // Same rule as BaseActivity.getBaseParams: the stored "language" value is sent as it is,
        // and null or empty becomes "en". The preferences are opened through getActivity(), so the
        // fragment must be attached.
        String yuYan = (String) new SharedPref(getActivity()).getData("language");
        if(!TextUtils.isEmpty(yuYan)){
            if(yuYan.equals("zh")){
                yuYan="zh";
            }else if(yuYan.equals("fn")){
                yuYan="fn";
            }
            if(yuYan.equals("en")){
                yuYan="en";
            }
        }else{
            yuYan="en";
        }

        params.put("lang",yuYan);

        return params;
    }


    /**
     * Trims surrounding whitespace from the entered text.
     */
    public String getEditString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * True only when the trimmed text is non-empty.
     */
    public boolean haveString(EditText editText) {
        return (!TextUtils.isEmpty(editText.getText().toString().trim()));
    }


    protected <T> boolean isNull(T t) {
        return t == null;
    }


    public <T> boolean notNull(T t) {
        return t != null;
    }


}
