/*
 * Wraps the OrderService endpoints so callers get RxJava Observables to subscribe to. A lazily
 * created singleton builds the OrderService once through HttpService. Every method then sets
 * CONNECTTIMEOUT on HttpService, calls the matching service method with the caller's map
 * unchanged, and composes RxSchedulers.io_main() onto the stream. All methods except transSubmit
 * also lift RxliftSubscriber.beanTransformer(), which turns the Observable of BaseResponse<T> into
 * an Observable of T, so those callers never see the envelope.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.ExChangesBean;
import com.calvivan.adt.net.model.HisSearchListBean;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.net.model.MarketListBean;
import com.calvivan.adt.net.model.OrderBeans;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.service.OrderService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class OrderApi {
    /**
     * Holds the singleton. The field has the same name as the class, so in getInstance the bare
     * name OrderApi means this field while OrderApi.class names the type. Because it is volatile,
     * a thread that reads a non-null value also sees a fully constructed object.
     */
    private static volatile OrderApi OrderApi;
    /**
     * Created once per instance in the constructor and reused by each request method.
     */
    private OrderService service;


    /**
     * Public, so code can bypass getInstance and build a second instance with its own service
     * object. The timeout is set before create is called.
     */
    public OrderApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(OrderService.class);
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each constructing
     * one.
     */
    public static OrderApi getInstance() {
        if (OrderApi == null) {
            synchronized (OrderApi.class) {
                if (OrderApi == null) {
                    OrderApi = new OrderApi();
                }
            }
        }
        return OrderApi;
    }


    /**
     * Every method here follows this pattern: the local manager is used only to set the timeout,
     * and the Observable is returned unsubscribed, so the caller must subscribe to receive the
     * ExChangesBean.
     */
    public Observable<ExChangesBean> marketList(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.marketList(map).
                compose(RxSchedulers.<BaseResponse<ExChangesBean>>io_main()).lift(RxliftSubscriber.<ExChangesBean>beanTransformer());
    }

    public Observable<List<String>> getPairs(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getPairs(map).
                compose(RxSchedulers.<BaseResponse<List<String>>>io_main()).lift(RxliftSubscriber.<List<String>>beanTransformer());
    }
    public Observable<List<MarketListBean>> getMarketList(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getMarketList(map).
                compose(RxSchedulers.<BaseResponse<List<MarketListBean>>>io_main()).lift(RxliftSubscriber.<List<MarketListBean>>beanTransformer());
    }

    public Observable<HisSearchListBean> getHisList(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getHisList(map).
                compose(RxSchedulers.<BaseResponse<HisSearchListBean>>io_main()).lift(RxliftSubscriber.<HisSearchListBean>beanTransformer());
    }

    /**
     * Unlike its neighbours, transSubmit skips beanTransformer and emits the whole
     * BaseResponse<PayBean>, so the caller must unwrap the envelope itself. PaymentApi and
     * TrustCrantApi have methods of the same name that unwrap it.
     */
    public Observable<BaseResponse<PayBean>> transSubmit(HashMap<String, String> map)
    {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.transSubmit(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main());
    }


    public Observable<PayBean> ordersSubmit(HashMap<String, String> map)
    {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.ordersSubmit(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }


    /**
     * The payload is typed as a plain Object here and in buildOfferCreate, so any use of its
     * fields needs a cast.
     */
    public Observable<Object> buildOfferCancel(HashMap<String, String> map)
    {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.buildOfferCancel(map).
                compose(RxSchedulers.<BaseResponse<Object>>io_main()).lift(RxliftSubscriber.<Object>beanTransformer());
    }

    public Observable<Object> buildOfferCreate(HashMap<String, String> map)
    {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.buildOfferCreate(map).
                compose(RxSchedulers.<BaseResponse<Object>>io_main()).lift(RxliftSubscriber.<Object>beanTransformer());
    }

    public Observable<PayBean> ordersCancel(HashMap<String, String> map)
    {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.ordersCancel(map).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }


    public Observable<OrderBeans> ordersList(HashMap<String, String> map) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.ordersList(map).
                compose(RxSchedulers.<BaseResponse<OrderBeans>>io_main()).lift(RxliftSubscriber.<OrderBeans>beanTransformer());
    }


    /**
     * Emits Historical2Beans, a different model from the HisSearchListBean that getHisList emits;
     * each comes from its own service method.
     */
    public Observable<Historical2Beans> historyList(HashMap<String, String> map) {

        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.historyList(map).
                compose(RxSchedulers.<BaseResponse<Historical2Beans>>io_main()).lift(RxliftSubscriber.<Historical2Beans>beanTransformer());
    }





}
