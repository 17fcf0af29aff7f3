/*
 * Supplies the operator that UserApi lifts onto each call. It wraps the downstream observer,
 * passes the upstream Disposable through, and for each BaseResponse forwards the data or raises a
 * ResponThrowable through its own onError. On the auth-failure code it instead clears the stored
 * token, marks the user logged out and opens the login page without notifying the downstream
 * observer. Its onError applies the same redirect when ExceptionHandler maps the error to code
 * 401, unless a saved orderJSON string is present, in which case the error reaches the observer;
 * other errors are forwarded after disposing the upstream, and completion before it.
 */
package com.calvivan.adt.net.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

//网络层liftSubscriber
public class RxliftSubscriber {
    /**
     * Builds a fresh operator per call; each apply wraps one downstream observer in a new inner
     * Observer with its own mDisposable, so lifted streams share no state.
     */
    public static <R> ObservableOperator<R, BaseResponse<R>> beanTransformer() {
        return new ObservableOperator<R, BaseResponse<R>>() {
            @Override
            public Observer<? super BaseResponse<R>> apply(final Observer<? super R> observer) throws Exception {
                return new Observer<BaseResponse<R>>() {
                    // Set in onSubscribe and disposed by onError and onComplete, which rely on
                    // onSubscribe having run first, as the Observable contract guarantees.
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The downstream observer gets the upstream Disposable itself, so
                        // disposing downstream cancels the network call directly.
                        observer.onSubscribe(d);
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<R> response) {
                        if ("fail_auth_check".equals(response.getCode())) {
                            // A non-empty orderJSON in SharedPref turns off the redirect: the
                            // failure goes through this observer's onError, which calls
                            // observer.onError whether or not the code maps to 401.
                            if (!TextUtils.isEmpty( SharedPref.getInstance().getString("orderJSON",""))){
                                onError(new ResponThrowable(response.getCode(), response.getMessage()));
                            }else {
                                // With orderJSON empty there are three branches: one-page mode
                                // off, one-page mode on with an active login, and one-page mode on
                                // without one. All clear apptoken, mark the user logged out, cut
                                // the stored user down to its account and start the login action;
                                // none calls the downstream observer, which receives no item or
                                // error for this response.
                                if (!BaseApplication.getOnePage()) {
                                    // 更新登录状态
                                    LoginStatus.getInstance().setLogin(false);
                                    // 未登录: 跳转至登录页面，只保留登录账号
                                    Intent intent = new Intent();
                                    // NEW_TASK with CLEAR_TASK makes the login page the root of a
                                    // fresh task and finishes the screens that were open.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
                                    // 清空任务栈后启动登录页
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
                                    UserBean userBean = (UserBean) instance.getObjectData("userBean");
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
                                        // Only the account is copied into the new UserBean, so it
                                        // stays saved while the rest of the profile is dropped.
                                        UserBean userBean1 = new UserBean();
                                        userBean1.setAccount(userBean.getAccount());
                                        instance.saveData(userBean1, "userBean");
                                    }
                                    BaseApplication.getA().startActivity(intent);
                                }else if (LoginStatus.getInstance().isLogin()){
                                    // 更新登录状态
                                    LoginStatus.getInstance().setLogin(false);
                                    // 未登录: 跳转至登录页面，只保留登录账号
                                    Intent intent = new Intent();
                                    // Same steps as the branch above, clear-task flag included.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
                                    // 清空任务栈后启动登录页
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
                                    UserBean userBean = (UserBean) instance.getObjectData("userBean");
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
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
                                    // This branch sets no CLEAR_TASK flag, so the screens already
                                    // open stay under the login page.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
                                    SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
                                    UserBean userBean = (UserBean) instance.getObjectData("userBean");
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
                                        UserBean userBean1 = new UserBean();
                                        userBean1.setAccount(userBean.getAccount());
                                        instance.saveData(userBean1, "userBean");
                                    }
                                    BaseApplication.getA().startActivity(intent);
                                }
                            }
                        } else if ("success".equals(response.getCode())) {
                            // 有些请求后台业务处理标识为成功，但response的返回数据为空，需对response进行空判断
                            if (response != null && response.getData() == null) {
                                // A success code with null data is forwarded as null, so
                                // downstream must accept a null item.
                                observer.onNext(null);
                            } else {
                                observer.onNext(response.getData());
                            }
                        } else {
                            try {
                                // Other codes are raised through this observer's onError; anything
                                // thrown during that handling is caught here, so onNext returns
                                // normally.
                                onError(new ResponThrowable(response.getCode(), response.getMessage()));
                            } catch (Throwable e) {
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upstream is disposed first; the error is then mapped by ExceptionHandler
                        // and only code 401 takes the redirect path. Errors raised from onNext
                        // arrive here too.
                        mDisposable.dispose();
                        if ("401".equals(ExceptionHandler.handleException(e).getCode())) {
                            if (!TextUtils.isEmpty( SharedPref.getInstance().getString("orderJSON",""))){
                                observer.onError(e);
                                // The saved orderJSON is also logged under the okhttp tag.
                                Log.d("okhttp",SharedPref.getInstance().getString("orderJSON",""));
                            }else {
                                // Same three-branch redirect as in onNext, but here the observer
                                // receives no terminal event at all: the upstream error is
                                // consumed and no onComplete follows.
                                if (!BaseApplication.getOnePage()) {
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
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
                                        UserBean userBean1 = new UserBean();
                                        userBean1.setAccount(userBean.getAccount());
                                        instance.saveData(userBean1, "userBean");
                                    }
                                    BaseApplication.getA().startActivity(intent);
                                }else if (LoginStatus.getInstance().isLogin()){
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
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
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
                                    // Unlike the matching branch in onNext, this one also sets
                                    // CLEAR_TASK, so all three redirect branches here are
                                    // identical.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("com.calvivan.adt.ui.login.LoginActivity.action");//第二步 去intent-filter填写action
                                    // 清空任务栈后启动登录页
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    SaveObjectTools instance = SaveObjectTools.getInstance(BaseApplication.getA());
                                    UserBean userBean = (UserBean) instance.getObjectData("userBean");
                                    SharedPref.getInstance().saveData("apptoken", "");
                                    if (userBean != null) {
                                        UserBean userBean1 = new UserBean();
                                        userBean1.setAccount(userBean.getAccount());
                                        instance.saveData(userBean1, "userBean");
                                    }
                                    BaseApplication.getA().startActivity(intent);
                                }
                            }
                        } else {
                            // Non-401 errors reach the observer as the original Throwable, not the
                            // mapped ResponThrowable.
                            observer.onError(e);
                        }

                    }

                    @Override
                    public void onComplete() {
                        // The observer completes before the upstream Disposable is released.
                        observer.onComplete();
                        mDisposable.dispose();
                    }
                };
            }
        };
    }
}
