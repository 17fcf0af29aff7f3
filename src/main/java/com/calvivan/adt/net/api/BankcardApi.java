/*
 * Wraps the bank-card endpoints of BankcardService as RxJava Observables. getInstance lazily
 * creates one shared instance, and its constructor builds the service once through
 * HttpService.initialize().create. Each request method follows the same steps: it reapplies
 * CONNECTTIMEOUT, passes the caller's parameter map to the matching service method, composes
 * RxSchedulers.io_main() and lifts RxliftSubscriber.beanTransformer(). The Observable it returns
 * therefore emits the body type named in the method signature. No request runs until the returned
 * Observable is subscribed.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.MyBankAreaBean;
import com.calvivan.adt.net.model.MyBankBean;
import com.calvivan.adt.net.service.BankcardService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankcardApi {

    /**
     * volatile lets a thread that passes the unsynchronized null check in getInstance also see a
     * fully constructed object; without it, the double-checked lock could publish a half-built
     * instance.
     */
    private volatile static BankcardApi api;
    /**
     * Created once in the constructor and reused by every request method below.
     */
    private BankcardService service;

    public BankcardApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(BankcardService.class);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building one.
     */
    public static BankcardApi getInstance() {
        if (api == null) {
            synchronized (BankcardApi.class) {
                if (api == null) {
                    api = new BankcardApi();
                }
            }
        }
        return api;
    }

    /**
     * 银行卡列表
     */
    public Observable<ArrayList<MineBank>> bankcardList(Map<String, String> params) {
        // The timeout is set on every call before the request is built, not only at construction.
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // The caller's map is handed straight to the service. The lift of beanTransformer is what
        // turns the service's emission into the ArrayList<MineBank> promised by the signature.
        return service.bankcardList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 添加银行卡
     */
    public Observable<CodeBean> addBankcard(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // This method takes a HashMap, while the list, delete and set-default calls accept any
        // Map, so callers must build these parameters as a HashMap.
        return service.addBankcard(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 删除银行卡
     */
    public Observable<CodeBean> deleteBankcard(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.deleteBankcard(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 设置默认银行卡
     */
    public Observable<CodeBean> setDefaultBankcard(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.setDefaultBankcard(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 银行列表
     */
    public Observable<List<MyBankBean>> bankListSelect(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.bankListSelect(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 银行区列表
     */
    public Observable<List<MyBankAreaBean>> bankAreaListSelect(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.bankAreaListSelect(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 编辑银行卡
     */
    public Observable<CodeBean> editBankcard(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.editBankcard(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Has no doc comment but uses the same timeout, compose and lift chain, ending in a
     * FlinkBankCardBean.
     */
    public Observable<FlinkBankCardBean> flinkBankCardList(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.flinkBankCardList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 保存银行卡
     */
    public Observable<Object> saveBankCard(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Typed as Observable<Object>, so subscribers get the lifted body with no concrete type
        // and must cast it to read any fields.
        return service.saveBankCard(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

}
