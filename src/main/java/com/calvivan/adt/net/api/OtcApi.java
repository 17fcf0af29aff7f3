/*
 * Exposes the OtcService endpoints as RxJava Observables through one lazily built instance. The
 * constructor creates the OtcService via HttpService. Each method then sets CONNECTTIMEOUT on
 * HttpService, forwards the caller's params map unchanged to the service method of the same name,
 * and composes RxSchedulers.io_main(). Methods come in two shapes: those typed
 * Observable<BaseResponse<T>> hand the whole envelope to the caller, who must check and unwrap it,
 * while the rest lift RxliftSubscriber.beanTransformer() to emit only T. Changing a method's shape
 * changes what its subscribers receive, so the method and its callers must be updated together.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.net.model.AdHome;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.ClosePayWayBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.MerchantInfo;
import com.calvivan.adt.net.model.OpenPayWayBean;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.OrdersBean;
import com.calvivan.adt.net.model.OtcCurrentBean;
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.PaywayInfoBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.service.OtcService;
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OtcApi {
    /**
     * Volatile so that, under the double-checked locking in getInstance, a thread that reads a
     * non-null value also sees the state set by the constructor.
     */
    private static volatile OtcApi otcApi;
    /**
     * Built once in the constructor; every request method goes through it.
     */
    private OtcService service;

    /**
     * Public, so calling the constructor directly yields an instance separate from the singleton,
     * with its own OtcService. The timeout is applied before create runs.
     */
    public OtcApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(OtcService.class);
    }

    /**
     * The first null test avoids taking the lock once the instance exists. The second test, under
     * the class lock, keeps two threads that both saw null from building two instances.
     */
    public static OtcApi getInstance() {
        if (otcApi == null) {
            synchronized (OtcApi.class) {
                if (otcApi == null) {
                    otcApi = new OtcApi();
                }
            }
        }
        return otcApi;
    }


    /**
     * Unwrapped shape: beanTransformer turns the BaseResponse<MerchantBean> stream into a
     * MerchantBean stream. As in every method here, the local manager is used only for the
     * timeout, and the Observable is returned unsubscribed.
     */
    public Observable<MerchantBean> getUserOtcInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getUserOtcInfo(params).
                compose(RxSchedulers.<BaseResponse<MerchantBean>>io_main()).lift(RxliftSubscriber.<MerchantBean>beanTransformer());
    }

    /**
     * Lifted through beanTransformer, so the subscriber gets the AdHomeBean and never the
     * BaseResponse around it.
     */
    public Observable<AdHomeBean> getOrderInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOrderInfo(params).
                compose(RxSchedulers.<BaseResponse<AdHomeBean>>io_main()).lift(RxliftSubscriber.<AdHomeBean>beanTransformer());
    }

    /**
     * buy keeps the envelope while sell below unwraps the same OrderDetailBean payload. Callers
     * therefore handle the two differently even though their data type matches.
     */
    public Observable<BaseResponse<OrderDetailBean>> buy(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.buy(params).
                compose(RxSchedulers.<BaseResponse<OrderDetailBean>>io_main());
    }

    /**
     * Lifted through beanTransformer, so subscribers get the OrderDetailBean itself, unlike buy.
     */
    public Observable<OrderDetailBean> sell(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.sell(params).
                compose(RxSchedulers.<BaseResponse<OrderDetailBean>>io_main()).lift(RxliftSubscriber.<OrderDetailBean>beanTransformer());
    }

    /**
     * Emits an AdHome, a different model from the AdHomeBean of getOrderInfo; each comes from its
     * own service call.
     */
    public Observable<AdHome> getOrderLists(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOrderLists(params).
                compose(RxSchedulers.<BaseResponse<AdHome>>io_main()).lift(RxliftSubscriber.<AdHome>beanTransformer());
    }


    /**
     * Envelope shape with a BalancesBean payload; the caller must unwrap the BaseResponse itself.
     */
    public Observable<BaseResponse<BalancesBean>> transSubmit(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.transSubmit(params).
                compose(RxSchedulers.<BaseResponse<BalancesBean>>io_main());
    }


    /**
     * Emits a map from String keys to lists of string-to-string maps. It is declared as
     * LinkedHashMap, so the emitted map iterates its keys in insertion order rather than hash
     * order.
     */
    public Observable<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>> getSelectData(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getSelectData(params).
                compose(RxSchedulers.<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>>io_main()).lift(RxliftSubscriber.<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>beanTransformer());

    }

    /**
     * Same nested map shape and unwrapping as getSelectData, fetched through a separate service
     * method.
     */
    public Observable<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>> getSelectOrderData(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getSelectOrderData(params).
                compose(RxSchedulers.<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>>io_main()).lift(RxliftSubscriber.<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>beanTransformer());

    }


    /**
     * Envelope shape: the caller receives BaseResponse<MerchantInfo> and unwraps it, whereas
     * getUserOtcInfo above already unwraps its MerchantBean.
     */
    public Observable<BaseResponse<MerchantInfo>> getMerInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getMerInfo(params).
                compose(RxSchedulers.<BaseResponse<MerchantInfo>>io_main());
    }

    /**
     * Emits a Gson JsonElement, which leaves the payload as an untyped JSON tree that callers must
     * navigate themselves. addMerAuth does the same.
     */
    public Observable<JsonElement> editNickName(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.editNickName(params).
                compose(RxSchedulers.<BaseResponse<JsonElement>>io_main()).lift(RxliftSubscriber.<JsonElement>beanTransformer());


    }



    /**
     * getWepayInfo, getAlipayInfo, getCardInfo and getInteracInfo share one shape: each returns
     * BaseResponse<PaywayInfoBean> without unwrapping and differs only in the service method
     * called.
     */
    public Observable<BaseResponse<PaywayInfoBean>> getWepayInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getWepayInfo(params).
                compose(RxSchedulers.<BaseResponse<PaywayInfoBean>>io_main());
    }

    public Observable<BaseResponse<PaywayInfoBean>> getAlipayInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getAlipayInfo(params).
                compose(RxSchedulers.<BaseResponse<PaywayInfoBean>>io_main());
    }

    public Observable<BaseResponse<PaywayInfoBean>> getCardInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getCardInfo(params).
                compose(RxSchedulers.<BaseResponse<PaywayInfoBean>>io_main());
    }

    public Observable<BaseResponse<PaywayInfoBean>> getInteracInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getInteracInfo(params).
                compose(RxSchedulers.<BaseResponse<PaywayInfoBean>>io_main());
    }

    /**
     * wechat, alipay, bank and interac each return BaseResponse<Object>. The data part has no
     * declared type, so any use of it needs a cast.
     */
    public Observable<BaseResponse<Object>> wechat(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.wechat(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<Object>> alipay(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.alipay(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<Object>> bank(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.bank(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<Object>> interac(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.interac(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    /**
     * Unwrapped like editNickName, yielding a raw JsonElement rather than a model class.
     */
    public Observable<JsonElement> addMerAuth(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.addMerAuth(params).
                compose(RxSchedulers.<BaseResponse<JsonElement>>io_main()).lift(RxliftSubscriber.<JsonElement>beanTransformer());
    }


    /**
     * Envelope shape with an OrdersBean payload; it is distinct from getOrderLists, which unwraps
     * an AdHome.
     */
    public Observable<BaseResponse<OrdersBean>> getOrderList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOrderList(params).
                compose(RxSchedulers.<BaseResponse<OrdersBean>>io_main());
    }

    /**
     * Returns the same BaseResponse<OrderDetailBean> type as buy and cancelOrder, so one response
     * handler can serve all three.
     */
    public Observable<BaseResponse<OrderDetailBean>> getUserOrderInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getUserOrderInfo(params).
                compose(RxSchedulers.<BaseResponse<OrderDetailBean>>io_main());
    }

    /**
     * Envelope with a PaywayInfoBean payload, the same model that the four info methods above
     * return.
     */
    public Observable<BaseResponse<PaywayInfoBean>> sendCurrency(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.sendCurrency(params).
                compose(RxSchedulers.<BaseResponse<PaywayInfoBean>>io_main());
    }

    /**
     * Only the envelope is typed; the data arrives as a plain Object.
     */
    public Observable<BaseResponse<Object>> buyPaySubmit(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.buyPaySubmit(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<OrderDetailBean>> cancelOrder(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.cancelOrder(params).
                compose(RxSchedulers.<BaseResponse<OrderDetailBean>>io_main());
    }

    /**
     * Unwrapped, and each emitted item is a whole ArrayList<AdBean> rather than a single AdBean.
     */
    public Observable<ArrayList<AdBean>> adList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adList(params).
                compose(RxSchedulers.<BaseResponse<ArrayList<AdBean>>>io_main()).lift(RxliftSubscriber.<ArrayList<AdBean>>beanTransformer());
    }


    /**
     * Emits the unwrapped list of strings. currencyList below has the same type but uses a
     * different service method.
     */
    public Observable<ArrayList<String>> legalCurrencyList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.legalCurrencyList(params).
                compose(RxSchedulers.<BaseResponse<ArrayList<String>>>io_main()).lift(RxliftSubscriber.<ArrayList<String>>beanTransformer());
    }


    /**
     * Envelope shape with a single OtcCurrentBean payload.
     */
    public Observable<BaseResponse<OtcCurrentBean>> getOtcCurrent(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOtcCurrent(params).
                compose(RxSchedulers.<BaseResponse<OtcCurrentBean>>io_main());
    }


    /**
     * Envelope wrapping a list: the caller gets BaseResponse<ArrayList<OtcPayWayListBean>> and
     * must unwrap it before iterating.
     */
    public Observable<BaseResponse<ArrayList<OtcPayWayListBean>>> getOtcPayWayList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOtcPayWayList(params).
                compose(RxSchedulers.<BaseResponse<ArrayList<OtcPayWayListBean>>>io_main());
    }


    /**
     * closeOtcPayWay and openOtcPayWay mirror each other but return different payload models,
     * ClosePayWayBean and OpenPayWayBean, both inside the envelope.
     */
    public Observable<BaseResponse<ClosePayWayBean>> closeOtcPayWay(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.closeOtcPayWay(params).
                compose(RxSchedulers.<BaseResponse<ClosePayWayBean>>io_main());
    }

    public Observable<BaseResponse<OpenPayWayBean>> openOtcPayWay(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.openOtcPayWay(params).
                compose(RxSchedulers.<BaseResponse<OpenPayWayBean>>io_main());
    }


    /**
     * deleteCard, deleteInterac, deleteWepay and deleteAlipay share the BaseResponse<Object> shape
     * of wechat, alipay, bank and interac.
     */
    public Observable<BaseResponse<Object>> deleteCard(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteCard(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }


    public Observable<BaseResponse<Object>> deleteInterac(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteInterac(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<Object>> deleteWepay(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteWepay(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }

    public Observable<BaseResponse<Object>> deleteAlipay(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteAlipay(params).
                compose(RxSchedulers.<BaseResponse<Object>>io_main());
    }


    /**
     * Envelope shape with a UserBean payload.
     */
    public Observable<BaseResponse<UserBean>> getUserInfo(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.getUserInfo(params).
                compose(RxSchedulers.<BaseResponse<UserBean>>io_main());
    }


    /**
     * Same ArrayList<String> result and unwrapping as legalCurrencyList; only the service method
     * differs.
     */
    public Observable<ArrayList<String>> currencyList(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.currencyList(params).
                compose(RxSchedulers.<BaseResponse<ArrayList<String>>>io_main()).lift(RxliftSubscriber.<ArrayList<String>>beanTransformer());
    }

    /**
     * The ad methods from here to the end all unwrap to PayBean through beanTransformer, so each
     * emits only the payload.
     */
    public Observable<PayBean> adAddBuy(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adAddBuy(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    public Observable<PayBean> adSignSubmit(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adSignSubmit(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    /**
     * adPutdown and adRelease differ only in the service method they call; both emit PayBean.
     */
    public Observable<PayBean> adPutdown(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adPutdown(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }


    public Observable<PayBean> adRelease(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adRelease(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    public Observable<PayBean> adDelete(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adDelete(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

    public Observable<PayBean> adEdit(HashMap<String, String> params) {
        final HttpService manager = HttpService.initialize();
        manager.timeOut(HttpService.CONNECTTIMEOUT);
        return service.adEdit(params).
                compose(RxSchedulers.<BaseResponse<PayBean>>io_main()).lift(RxliftSubscriber.<PayBean>beanTransformer());
    }

}
