/*
 * Wraps the KycServices endpoints as RxJava Observables, covering KYC status, level-two and
 * level-three submissions, US personal data, state, area and extra-info lists, and passport data.
 * getInstance lazily creates one instance, whose constructor builds the service once. Every method
 * takes a HashMap, reapplies CONNECTTIMEOUT, calls the service, composes RxSchedulers.io_main()
 * and lifts RxliftSubscriber.beanTransformer() so it emits its declared body type.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.model.ExtraBean;
import com.calvivan.adt.net.model.Kyc3Info;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.PassportBean;
import com.calvivan.adt.net.model.StateBean;
import com.calvivan.adt.net.model.USAreaBean;
import com.calvivan.adt.net.service.KycServices;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class KYCApi {

    /**
     * volatile pairs with the double-checked lock in getInstance so the instance is never seen
     * half-constructed.
     */
    private volatile static KYCApi api;
    /**
     * Set once in the constructor and used by every request method.
     */
    private KycServices service;

    public KYCApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(KycServices.class);
    }

    /**
     * The outer null test skips locking after the first creation, and the inner test under the
     * class lock prevents a second construction by a racing thread.
     */
    public static KYCApi getInstance() {
        if (api == null) {
            synchronized (KYCApi.class) {
                if (api == null) {
                    api = new KYCApi();
                }
            }
        }
        return api;
    }

    /**
     * kycStatus, kycLevelTwo, kycLevelThree and levelRealmThree all emit KycBean, so one type
     * carries both status reads and level submissions.
     */
    public Observable<KycBean> kycStatus(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.kycStatus(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a Kyc3Info rather than the KycBean used by the level calls.
     */
    public Observable<Kyc3Info> kycTothree(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.kycTothree(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*USA个人信息资料*/
    public Observable<Object> usaAuth(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Typed Object, so a subscriber only learns that the submission completed unless it casts
        // the body.
        return service.usaAuth(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }


    /*二级认证*/
    public Observable<KycBean> kycLevelTwo(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.kycLevelTwo(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*三级认证*/
    public Observable<KycBean> kycLevelThree(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.kycLevelThree(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*三级认证领域信息*/
    public Observable<KycBean> levelRealmThree(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.levelRealmThree(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*州列表*/
    public Observable<List<StateBean>> stateList(HashMap<String, String> params) {
        // stateList, usAreaList and extraList each emit a list of their own bean type from the
        // lifted body.
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.stateList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*USA地区列表*/
    public Observable<List<USAreaBean>> usAreaList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.usAreaList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*附加信息列表*/
    public Observable<List<ExtraBean>> extraList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.extraList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*护照信息*/
    public Observable<PassportBean> passport(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Emits a PassportBean built from the lifted body.
        return service.passport(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

}
