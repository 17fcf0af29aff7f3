/*
 * Maps fiat deposit, withdrawal, history and KYC endpoints to Retrofit calls. GET methods send
 * their map as query parameters, and POST methods send it as form fields. Each call returns an
 * RxJava Observable of BaseResponse, and the request runs when that Observable is subscribed.
 * Retrofit rejects a null key or value in a QueryMap or FieldMap with IllegalArgumentException, so
 * callers must leave out unset parameters rather than pass null. By the inline comments,
 * withdrawSign checks the withdrawal details and withdrawSubmit performs the withdrawal. Nothing
 * here enforces that order, and both withdrawSubmit and withdrawDetail deliver a
 * WithdrawResultBean.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 法币充值提现Service
 */
public interface FiatService {

    //地址或二维码
    @GET("api/fiat/deposit/info")
    Observable<BaseResponse<DepositVoBean>> depositInfo(@QueryMap Map<String, String> map);

    //提交支付详情
    @FormUrlEncoded
    @POST("api/fiat/deposit/submit")
    Observable<BaseResponse<ChargeResultBean>> rechargeSubmit(@FieldMap Map<String, String> map);

    //提交转账信息
    @FormUrlEncoded
    @POST("api/fiat/deposit/transfer_confirm")
    Observable<BaseResponse<ChargeResultBean>> transferConfirm(@FieldMap HashMap<String, String> map);

    //充值列表
    @GET("api/fiat/deposit/list")
    Observable<BaseResponse<List<HisBean>>> rechargeList(@QueryMap HashMap<String, String> map);

    /**
     * api/fiat/common/list
     * 充币提币
     */
    //提现列表
    @GET("api/fiat/common/list")
    Observable<BaseResponse<HisListBean>> withdrawList(@QueryMap HashMap<String, String> map);

    //取消充值
    @FormUrlEncoded
    @POST("api/fiat/deposit/cancel")
    Observable<BaseResponse<Object>> cancelDeposit(@FieldMap HashMap<String, String> map);

    /**
     * api/fiat/common/currency_list
     */
    //币种列表
    @GET("api/fiat/common/currency_list")
    Observable<BaseResponse<List<CurrencyBean>>> tokenList(@QueryMap Map<String, String> map);

    /**
     * api/fiat/common/static_info
     */
    //静态信息
    @GET("api/fiat/common/static_info")
    Observable<BaseResponse<RechargeTelBean>> staticInfo(@QueryMap HashMap<String, String> map);


    /**
     * /api/fiat/withdraw/info
     * 提币信息
     */
    @GET("api/fiat/withdraw/info")
    Observable<BaseResponse<WithDrawBean>> withdrawInfo(@QueryMap HashMap<String, String> map);



    /**
     * /api/fiat/deposit/search_info
     */
    //搜索信息
    @GET("api/fiat/deposit/search_info")
    Observable<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>> searchRechargeInfo(@QueryMap HashMap<String, String> map);

    /**
     * /api/fiat/withdraw/search_info
     */
    //搜索信息
    @GET("api/fiat/withdraw/search_info")
    Observable<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>> searchWithdrawInfo(@QueryMap HashMap<String, String> map);

    /**
     * /api/fiat/common/search_info
     */
    //搜索信息
    @GET("api/fiat/common/search_info")
    Observable<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>> searchInfo(@QueryMap HashMap<String, String> map);

    /**
     * api/fiat/deposit/detail
     */
    //充值详情
    @GET("api/fiat/deposit/detail")
    Observable<BaseResponse<ChargeResultBean>> rechargeDetail(@QueryMap HashMap<String, String> map);
    /**
     * api/fiat/withdraw/detail
     */
    //提币详情
    @GET("api/fiat/withdraw/detail")
    Observable<BaseResponse<WithdrawResultBean>> withdrawDetail(@QueryMap HashMap<String, String> map);
    /**
     * api/fiat/withdraw/sign
     */
    //验证提币信息
    @FormUrlEncoded
    @POST("api/fiat/withdraw/sign")
    Observable<BaseResponse<PayBean>> withdrawSign(@FieldMap HashMap<String, String> map);
    /**
     * api/fiat/withdraw/sign_submit
     */
    //提币
    @FormUrlEncoded
    @POST("api/fiat/withdraw/sign_submit")
    Observable<BaseResponse<WithdrawResultBean>> withdrawSubmit(@FieldMap HashMap<String, String> map);


    /**
     * api/fiat/withdraw/list
     */
    //提现列表
    @GET("api/fiat/withdraw/list")
    Observable<BaseResponse<List<HisBean>>> withdrawRecordList(@QueryMap HashMap<String, String> map);

    /**
     * Reads the KYC query status as a PassportCanUpdate. Unlike the methods below, it accepts any
     * Map, so passing a LinkedHashMap keeps the query parameters in insertion order, while a
     * HashMap gives no fixed order. Like the other paths here it has no leading slash, so it
     * resolves under the base URL's path rather than from the host root.
     */
    @GET("api/fiat/kyc/query_status")
    Observable<BaseResponse<PassportCanUpdate>> canUpdate(@QueryMap Map<String, String> map);

    /*** api/fiat/kyc/edit
     * 修改KYC信息
     */
    @FormUrlEncoded
    @POST("api/fiat/kyc/edit")
    Observable<BaseResponse<Object>> editKycMessage(@FieldMap HashMap<String, String> map);

    /*** api/fiat/kyc/query
     * 查询KYC信息
     */
    @GET("api/fiat/kyc/query")
    Observable<BaseResponse<KycMessageBean>> queryKycMessage(@QueryMap HashMap<String, String> map);
}
