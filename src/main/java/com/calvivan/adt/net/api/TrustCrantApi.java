/*
 * Exposes the TrustCrantService endpoints as RxJava Observables from a lazily created singleton.
 * The constructor creates the service through HttpService. Each method sets CONNECTTIMEOUT,
 * forwards the caller's map unchanged, composes RxSchedulers.io_main() and lifts
 * RxliftSubscriber.beanTransformer(), so subscribers receive the payload rather than the
 * BaseResponse.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.TransactionsBean;
import com.calvivan.adt.net.service.TrustCrantService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class TrustCrantApi {
    /**
     * Volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile TrustCrantApi mApi;
    private TrustCrantService service;

    /**
     * The timeout is set on HttpService before the service is created. Because the constructor is
     * public, instances can also exist outside the singleton.
     */
    public TrustCrantApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(TrustCrantService.class);
    }

    /**
     * Locks only while the field is null; the repeated check inside the lock ensures that only one
     * constructor call stores its instance.
     */
    public static TrustCrantApi getInstance() {
        if (mApi == null) {
            synchronized (TrustCrantApi.class) {
                if (mApi == null) {
                    mApi = new TrustCrantApi();
                }
            }
        }
        return mApi;
    }

    /**
     * Emits the whole List<CreditGrantBean> as a single item.
     */
    public Observable<List<CreditGrantBean>> currencyList(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.currencyList(map).
                compose(RxSchedulers.<BaseResponse<List<CreditGrantBean>>>io_main()).lift(RxliftSubscriber.<List<CreditGrantBean>>beanTransformer());
    }

    /**
     * trustLine, trustCancel and transSubmit all unwrap to the same PayBean model and differ only
     * in the service method they call.
     */
    public Observable<PayBean> trustLine(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.trustLine(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }
    public Observable<PayBean> trustCancel(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.trustCancel(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    public Observable<PayBean> transSubmit(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.transSubmit(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    /**
     * Emits a TransactionsBean, the only model here besides PayBean and the CreditGrantBean list.
     */
    public Observable<TransactionsBean> trustHistory(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.trustHistory(map).
                compose(RxSchedulers.<BaseResponse<TransactionsBean>>io_main()).lift(RxliftSubscriber.<TransactionsBean>beanTransformer());
    }


}
