/*
 * Exposes the PaymentService endpoints as RxJava Observables from one lazily created instance. The
 * constructor builds the PaymentService through HttpService. Each method sets CONNECTTIMEOUT,
 * forwards the params map unchanged, composes RxSchedulers.io_main() and lifts
 * RxliftSubscriber.beanTransformer(), so every method here emits the unwrapped payload and never
 * the BaseResponse.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.MsgsBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.service.PaymentService;

import io.reactivex.Observable;

import java.util.HashMap;

public class PaymentApi {
    /**
     * Volatile so that a thread passing the unlocked null test in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile PaymentApi mApi;
    private PaymentService service;

    /**
     * Public, so direct calls create instances separate from the one getInstance hands out, each
     * with its own PaymentService.
     */
    public PaymentApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(PaymentService.class);
    }

    /**
     * The second null test under the class lock keeps two racing threads from both constructing an
     * instance.
     */
    public static PaymentApi getInstance() {
        if (mApi == null) {
            synchronized (PaymentApi.class) {
                if (mApi == null) {
                    mApi = new PaymentApi();
                }
            }
        }
        return mApi;
    }


    /**
     * The Observable is returned without being subscribed; the caller subscribes to receive the
     * MsgsBean.
     */
    public Observable<MsgsBean> paymentList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.paymentList(params).
                compose(RxSchedulers.<BaseResponse<MsgsBean>>io_main()).lift(RxliftSubscriber.<MsgsBean>beanTransformer());
    }

    public Observable<MsgNetBean> paymentInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.paymentInfo(params).
                compose(RxSchedulers.<BaseResponse<MsgNetBean>>io_main()).lift(RxliftSubscriber.<MsgNetBean>beanTransformer());
    }

    public Observable<PayBean> issueCurrency(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.issueCurrency(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    /**
     * Unlike OrderApi.transSubmit, this transSubmit unwraps the response and emits PayBean rather
     * than the envelope.
     */
    public Observable<PayBean> transSubmit(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.transSubmit(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }


}
