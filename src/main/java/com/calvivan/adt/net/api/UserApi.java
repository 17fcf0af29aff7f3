/*
 * Wraps the user-account endpoints (login, logout, registration, password, real-name
 * authentication, contact-list operations and profile updates) as Observables. Each public method
 * passes its parameter map to the same-named UserService method, applies the RxSchedulers.io_main
 * transformer and then lifts RxliftSubscriber.beanTransformer. That operator unpacks the
 * BaseResponse into its data, turns non-success codes into errors and sends auth failures to the
 * login page. The UserService proxy comes from the shared HttpService Retrofit instance, normally
 * through the singleton from getInstance, and nothing is sent until a caller subscribes to a
 * returned Observable.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.ContactBean;
import com.calvivan.adt.net.model.MineAuthInfo;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.service.UserService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class UserApi {
    /**
     * Proxy for UserService produced by HttpService.create; every request method below goes
     * through it.
     */
    private UserService service;
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a partly built instance.
     */
    private static volatile UserApi userApi;

    /**
     * Public, so extra instances can be made; each creates its own UserService proxy, but from the
     * same cached Retrofit in HttpService, so all share one OkHttpClient.
     */
    public UserApi() {
        HttpService.initialize().timeOut(HttpService.READTIMEOUT);
        service = HttpService.initialize().create(UserService.class);
    }

    public static UserApi getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // thread that waited on the lock from building another one.
        if (userApi == null) {
            synchronized (UserApi.class) {
                if (userApi == null) {
                    userApi = new UserApi();
                }
            }
        }
        return userApi;
    }

    /**
     * Emits the UserBean from a success response; with the auth-failure code the lifted operator
     * opens the login page instead and emits nothing.
     */
    public Observable<UserBean> login(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // lift comes after compose, so the beanTransformer callbacks, including the login-page
        // redirect, run on whichever scheduler io_main delivers results on.
        return service.login(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Typed as Object: the unpacked data carries no model, so callers react to onNext for success
     * and onError for other codes.
     */
    public Observable<Object> logout(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.logout(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Registration emits an AccountBean, while the phone, email and validate steps below emit
     * CodeBean; the pipeline is identical for all of them.
     */
    public Observable<AccountBean> regist(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.regist(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<CodeBean> registByphone(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.registByphone(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<CodeBean> registBypEmail(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.registBypEmail(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<CodeBean> registValidate(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.registValidate(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<CodeBean> forgetPassword(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.forgetPassword(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<AuthBean> authStatus(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.authStatus(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<AuthBean> realnameAuth(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.realnameAuth(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<MineAuthInfo> realnameInfo(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.realnameInfo(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    /**
     * The four contact methods all emit a List<ContactBean>, so edit, add and delete each hand
     * back a list rather than a single item.
     */
    public Observable<List<ContactBean>> linkList(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.linkList(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<List<ContactBean>> editList(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.editList(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<List<ContactBean>> addList(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.addList(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<List<ContactBean>> deleteList(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteList(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    /**
     * updateNoticeType, checkPassword and updateNickName are typed Object like logout.
     */
    public Observable<Object> updateNoticeType(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.updateNoticeType(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<Object> checkPassword(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.checkPassword(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
    public Observable<Object> updateNickName(HashMap<String, String> params){
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.updateNickName(params)
                .compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
}
