/*
 * Wraps the FiatService endpoints as RxJava Observables, covering static info, the token list,
 * recharge and withdrawal submit, detail and list calls, the three search maps, KYC messages,
 * passport update checks and deposit cancelling. getInstance lazily creates one instance, whose
 * constructor builds the service once. Each method reapplies CONNECTTIMEOUT, forwards the caller's
 * map, composes RxSchedulers.io_main() and lifts RxliftSubscriber.beanTransformer() to reach its
 * declared body type. Some methods accept any Map while others require a HashMap, so callers must
 * match each signature.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.ChargeResultBean;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.DepositVoBean;
import com.calvivan.adt.net.model.HisBean;
import com.calvivan.adt.net.model.HisListBean;
import com.calvivan.adt.net.model.KycMessageBean;
import com.calvivan.adt.net.model.PassportCanUpdate;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.RechargeTelBean;
import com.calvivan.adt.net.model.WithDrawBean;
import com.calvivan.adt.net.model.WithdrawResultBean;
import com.calvivan.adt.net.service.FiatService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FiatApi {

    /**
     * volatile so the unsynchronized read in getInstance never sees a partly constructed FiatApi.
     */
    private volatile static FiatApi mApi;
    /**
     * Assigned once in the constructor and shared by every request method.
     */
    private FiatService service;

    public FiatApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(FiatService.class);
    }

    /**
     * Double-checked locking: the lock is taken only while mApi is still null, and the second
     * check inside it keeps concurrent first callers from creating two instances.
     */
    public static FiatApi getInstance() {
        if (mApi == null) {
            synchronized (FiatApi.class) {
                if (mApi == null) {
                    mApi = new FiatApi();
                }
            }
        }
        return mApi;
    }


    /*查询静态信息*/
    public Observable<RechargeTelBean> staticInfo(HashMap<String, String> params) {
        // Emits a RechargeTelBean once the lifted body arrives on the scheduler chosen by io_main.
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.staticInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Takes any Map implementation, unlike the HashMap-only methods such as staticInfo.
     */
    public Observable<List<CurrencyBean>> tokenList(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.tokenList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }


    /**
     * rechargeSubmit, rechargeDetail and transferConfirm all emit ChargeResultBean, so one result
     * type serves submission, lookup and confirmation.
     */
    public Observable<ChargeResultBean> rechargeSubmit(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.rechargeSubmit(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }


    public Observable<ChargeResultBean> rechargeDetail(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.rechargeDetail(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<ChargeResultBean> transferConfirm(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.transferConfirm(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Accepts any Map and emits a DepositVoBean.
     */
    public Observable<DepositVoBean> depositInfo(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.depositInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<WithDrawBean> withdrawInfo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * withdrawSign emits a PayBean, while withdrawSubmit and withdrawDetail below share
     * WithdrawResultBean.
     */
    public Observable<PayBean> withdrawSign(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawSign(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<WithdrawResultBean> withdrawSubmit(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawSubmit(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<WithdrawResultBean> withdrawDetail(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawDetail(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a single HisListBean, whereas rechargeList and withdrawRecordList emit List<HisBean>
     * directly.
     */
    public Observable<HisListBean> withdrawList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * The lifted body is a map of string keys to lists of string maps. LinkedHashMap iterates in
     * the order entries were put in, so a caller reads one field of the first row under a key with
     * get(key).get(0).get(field).
     */
    public Observable<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>> searchInfo
            (HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.searchInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Same nested LinkedHashMap shape as searchInfo, obtained from service.searchRechargeInfo.
     */
    public Observable<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>
    searchRechargeInfo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.searchRechargeInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Same nested LinkedHashMap shape again, obtained from service.searchWithdrawInfo.
     */
    public Observable<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>
    searchWithdrawInfo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.searchWithdrawInfo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits List<HisBean>, the same element type that withdrawRecordList uses.
     */
    public Observable<List<HisBean>> rechargeList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.rechargeList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<List<HisBean>> withdrawRecordList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.withdrawRecordList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a KycMessageBean, while editKycMessage below emits only Object.
     */
    public Observable<KycMessageBean> queryKycMessage(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.queryKycMessage(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Accepts any Map and emits a PassportCanUpdate.
     */
    public Observable<PassportCanUpdate> canUpdate(Map<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.canUpdate(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Typed Object, so a subscriber learns only whether the call completed and must cast the body
     * if it reads it.
     */
    public Observable<Object> cancelDeposit(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.cancelDeposit(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> editKycMessage(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.editKycMessage(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
}
