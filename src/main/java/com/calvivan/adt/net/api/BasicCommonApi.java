/*
 * Exposes the BasicCommonService endpoints as RxJava Observables, covering currency options, image
 * and message codes, area codes, version checks, picture uploads, news, password and binding
 * changes, and gauth codes. getInstance lazily creates one instance, whose constructor builds the
 * service once. Each method reapplies a timeout through HttpService.initialize(), calls the
 * service and composes RxSchedulers.io_main(). Most methods then lift
 * RxliftSubscriber.beanTransformer() so they emit the bare body, but getEmailCode, getPhoneCode
 * and checkVersion skip the lift and emit the whole BaseResponse. The two upload methods use
 * FILETETIMEOUT, and every other call uses CONNECTTIMEOUT.
 */
package com.calvivan.adt.net.api;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.base.RxSchedulers;
import com.calvivan.adt.net.base.RxliftSubscriber;
import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.GoogleCodeBean;
import com.calvivan.adt.net.model.ImageCodeBean;
import com.calvivan.adt.net.model.InfoBean;
import com.calvivan.adt.net.model.OtcIntoBean;
import com.calvivan.adt.net.model.PictureBean;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.net.service.BasicCommonService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class BasicCommonApi {

    /**
     * volatile is required by the double-checked lock in getInstance, so that a non-null value
     * read outside the lock refers to a fully built object.
     */
    private volatile static BasicCommonApi api;
    /**
     * Built once in the constructor; every method below sends its request through this service.
     */
    private BasicCommonService service;

    public BasicCommonApi() {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        service = HttpService.initialize().create(BasicCommonService.class);
    }

    /**
     * The outer check avoids locking after the first creation, and the inner check under the class
     * lock keeps racing first callers from each constructing an instance.
     */
    public static BasicCommonApi getInstance() {
        if (api == null) {
            synchronized (BasicCommonApi.class) {
                if (api == null) {
                    api = new BasicCommonApi();
                }
            }
        }
        return api;
    }

    /*币种选项*/
    public Observable<ArrayList<CreditGrantBean>> getAllcurrency(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getAllcurrency(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /*图片验证码*/
    public Observable<ImageCodeBean> getPic(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getPic(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 邮箱验证码
     */
    public Observable<BaseResponse<CodeBean>> getEmailCode(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Unlike most methods here there is no beanTransformer lift, so the subscriber receives
        // the BaseResponse wrapper itself and must take the CodeBean out of it.
        return service.getEmailCode(params).compose(RxSchedulers.io_main());
    }

    /**
     * 手机验证码
     */
    public Observable<BaseResponse<CodeBean>> getPhoneCode(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Same unlifted shape as getEmailCode: the subscriber gets BaseResponse<CodeBean> and
        // unwraps it itself.
        return service.getPhoneCode(params).compose(RxSchedulers.io_main());
    }

    /**
     * 得到区号
     */
    public Observable<List<CountryBean>> areaList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.areaList(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 检测版本
     */
    public Observable<BaseResponse<VersionBean>> checkVersion(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // Also unlifted, so callers see the full BaseResponse<VersionBean> rather than the
        // VersionBean alone.
        return service.checkVersion(params).compose(RxSchedulers.io_main());
    }

    /**
     * 图片上传
     */
    public Observable<List<PictureBean>> picUpload(RequestBody body) {
        // Uploads switch to FILETETIMEOUT instead of CONNECTTIMEOUT. The caller builds the okhttp
        // RequestBody, and this method only forwards it to the service.
        HttpService.initialize().timeOut(HttpService.FILETETIMEOUT);
        return service.picUpload(body).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 图片上传- 多个
     */
    public Observable<ArrayList<PictureBean>> picUploadMore(RequestBody body) {
        // Same timeout and body handling as picUpload, but the lifted result is typed as an
        // ArrayList of PictureBean.
        HttpService.initialize().timeOut(HttpService.FILETETIMEOUT);
        return service.picUploadMore(body).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 新闻列表
     */
    public Observable<List<InfoBean>> newsList(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.newsList(params).compose(RxSchedulers.io_main()).lift(
                RxliftSubscriber.beanTransformer());
    }

    /**
     * 信息获取
     */
    public Observable<OtcIntoBean> getOtcInto(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getOtcInto(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * 新闻详情
     */
    public Observable<InfoBean> newsDetail(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        // The parameters for one news item are passed through as given; the lift yields a single
        // InfoBean, where newsList yields a list.
        return service.newsDetail(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * The methods from here on carry no doc comment. Each follows the same timeout, compose and
     * lift chain, and those typed Observable<Object> hand callers an untyped body.
     */
    public Observable<Object> updatePassword(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.updatePassword(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> bindEmail(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.bindEmail(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> bindPhone(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.bindPhone(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a list of TypeBean built from the lifted body.
     */
    public Observable<List<TypeBean>> getType(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getType(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    /**
     * Emits a GoogleCodeBean. The openGauthCode, closeGauthCode and loginGauth calls below emit
     * Object instead.
     */
    public Observable<GoogleCodeBean> getGauthCode(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.getGauthCode(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> openGauthCode(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.openGauthCode(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> closeGauthCode(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.closeGauthCode(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }

    public Observable<Object> loginGauth(HashMap<String, String> params) {
        HttpService.initialize().timeOut(HttpService.CONNECTTIMEOUT);
        return service.loginGauth(params).compose(RxSchedulers.io_main())
                .lift(RxliftSubscriber.beanTransformer());
    }
}
