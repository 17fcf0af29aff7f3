/*
 * Wraps the FinanceWalletService endpoints as RxJava Observables, covering wallet balance,
 * password updates and resets, paying in other apps, order build, submit and cancel, order info
 * lookups, and secret retrieval. getInstance lazily creates one instance, whose constructor builds
 * the service once. Every method takes a HashMap, reapplies CONNECTTIMEOUT, calls the service,
 * composes RxSchedulers.io_main() and lifts RxliftSubscriber.beanTransformer() to its declared
 * body type.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.OtherAppPayBean;
import com.calvivan.adt.net.model.OtherOrderBean;
import com.calvivan.adt.net.service.FinanceWalletService;

import io.reactivex.Observable;

import java.util.HashMap;

public class FinanceWalletApi {

    /**
     * volatile supports the double-checked lock in getInstance, so a non-null read outside the
     * lock refers to a fully built object.
     */
    private volatile static FinanceWalletApi mApi;
    private FinanceWalletService service;

    public FinanceWalletApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(FinanceWalletService.class);
    }

    /**
     * The lock is taken only while mApi is null, and the inner recheck stops racing callers from
     * each creating an instance.
     */
    public static FinanceWalletApi getInstance() {
        if (mApi == null) {
            synchronized (FinanceWalletApi.class) {
                if (mApi == null) {
                    mApi = new FinanceWalletApi();
                }
            }
        }
        return mApi;
    }


    /*查询钱包余额*/
    public Observable<BalancesBean> authStatus(HashMap<String, String> params) {
        // The public name differs from the service call: this method delegates to
        // service.walletBalance, so trace it under that name when following the request.
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.walletBalance(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a BalancesBean, unlike BasicCommonApi.updatePassword, which emits Object and goes
     * through a different service.
     */
    public Observable<BalancesBean> updatePassword(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.updatePassword(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Typed Object, so payCancel and orderSubmit give subscribers an untyped body.
     */
    public Observable<Object> payCancel(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.payCancel(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> orderSubmit(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.orderSubmit(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * orderBuild emits an OtherAppPayBean, while getInfo and getQRInfo below both emit
     * OtherOrderBean.
     */
    public Observable<OtherAppPayBean> orderBuild(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.orderBuild(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }


    public Observable<OtherOrderBean> getInfo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<OtherOrderBean> getQRInfo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getQRInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a BalancesBean, the same type as updatePassword.
     */
    public Observable<BalancesBean> forgetPassword(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.forgetPassword(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits an AccountBean from the lifted body.
     */
    public Observable<AccountBean> getSecret(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getSecret(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }


}
