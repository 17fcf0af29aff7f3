/*
 * Abstract RxJava Observer for raw BaseResponse streams. onSubscribe registers the Disposable in a
 * CompositeDisposable, and onNext hands success data and message to onNext(T, String). On the
 * auth-failure code it clears the stored app token and opens the login page, and it reports any
 * other code to onError(ResponThrowable). Stream errors are mapped by ExceptionHandler into the
 * same abstract onError, and both termination paths remove the Disposable from the container.
 */
package com.calvivan.adt.net.base;

import android.content.Intent;

import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/*
网络层原createSubscriber
 */
public abstract class OriginalSubscriber<T> implements Observer<BaseResponse<T>> {
    /**
     * When the caller passes its own container, disposing it cancels this request together with
     * its others; null gets a private container.
     */
    private CompositeDisposable compositeDisposable;
    private Disposable mDisposable;

    public OriginalSubscriber(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
    }

    public abstract void onError(ResponThrowable e);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        mDisposable = d;
        // Registering here lets the owning container cancel the request before it ends.
        compositeDisposable.add(mDisposable);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if ("success".endsWith(response.getCode())) {
            // 有些请求后台业务处理标识为成功，但response的返回数据为空，需对response进行空判断
            if (response != null && response.getData() == null) {
                // Null data with a success code is passed on as null together with the message, so
                // onNext(T, String) implementations must accept null.
                onNext(null, response.getMessage());
            } else {
                onNext(response.getData(), response.getMessage());
            }

        } else if ("fail_auth_check".endsWith(response.getCode())) {
            // The auth-failure path calls neither onNext nor onError, so the subclass gets no
            // callback for it.
            appTokenErr(response.getMessage());
        } else {
            onError(new ResponThrowable(response.getCode(), response.getMessage()));

        }
    }

    @Override
    public void onError(Throwable e) {
        // The subclass callback runs first; remove() then disposes the Disposable and drops it
        // from the container.
        onError(ExceptionHandler.handleException(e));
        compositeDisposable.remove(mDisposable);
    }

    @Override
    public void onComplete() {
        compositeDisposable.remove(mDisposable);
        mDisposable.dispose();
        mDisposable = null;
    }

    public abstract void onNext(T response, String message);

    public Disposable getmDisposable() {
        return mDisposable;
    }

    /**
     * apptoken过期处理器
     * 跳转至登录页面
     */

    public void appTokenErr(String message) {
        // The token is cleared before the branch, so both paths run with an empty apptoken.
        SharedPref.getInstance().saveData("apptoken", "");
        // Both branches do the same: mark the user logged out, keep only the stored account, and
        // start the login action with NEW_TASK plus CLEAR_TASK, which makes the login page the
        // root of a fresh task with earlier screens finished.
        if (!BaseApplication.getOnePage()){
            // 更新登录状态
            LoginStatus.getInstance().setLogin(false);
            // 未登录: 跳转至登录页面，只保留登录账号
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
            // 清空任务栈后启动登录页
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
            UserBean userBean = (UserBean) instance.getObjectData("userBean");
            if (userBean!=null){
                // A fresh UserBean holding just the account replaces the stored one, so the
                // account survives while the rest of the saved profile is dropped.
                UserBean userBean1 = new UserBean();
                userBean1.setAccount(userBean.getAccount());
                instance.saveData(userBean1, "userBean");
            }
            BaseApplication.getA().startActivity(intent);
        }else {
            // 更新登录状态
            LoginStatus.getInstance().setLogin(false);
            // 未登录: 跳转至登录页面，只保留登录账号
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
            // 清空任务栈后启动登录页
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
            UserBean userBean = (UserBean) instance.getObjectData("userBean");
            if (userBean!=null){
                UserBean userBean1 = new UserBean();
                userBean1.setAccount(userBean.getAccount());
                instance.saveData(userBean1, "userBean");
            }
            BaseApplication.getA().startActivity(intent);
        }

    }


}
