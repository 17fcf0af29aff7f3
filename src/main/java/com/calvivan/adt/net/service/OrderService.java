/*
 * Declares the Retrofit endpoints for spot order work: building and submitting offer creation and
 * cancellation, submitting trades, and querying open orders, order history, trading pairs, the
 * market list and a filtered history search. Each method returns an RxJava Observable of
 * BaseResponse, so the request is sent only when something subscribes, and Gson parses the typed
 * payload from the body. GET methods turn the caller's map into query parameters, and POST methods
 * send it as a form body.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.ExChangesBean;
import com.calvivan.adt.net.model.HisSearchListBean;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.net.model.MarketListBean;
import com.calvivan.adt.net.model.OrderBeans;
import com.calvivan.adt.net.model.PayBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every map here is encoded by Retrofit. Most say encoded = false, and getMarketList leaves it
 * unset, which defaults to false. So callers pass raw keys and values. A null key or value in any
 * map makes Retrofit throw instead of sending the request.
 */
public interface OrderService {
    //下单
    @GET("api/order/build_OfferCreate")
    Observable<BaseResponse<Object>> buildOfferCreate(@QueryMap(encoded = false) HashMap<String, String> map);

    //撤单
    @GET("api/order/build_offerCancel")
    Observable<BaseResponse<Object>> buildOfferCancel(@QueryMap(encoded = false) HashMap<String, String> map);

    //撤单提交
    @POST("api/order/cancel")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> ordersCancel(@FieldMap(encoded = false) HashMap<String, String> map);

    //下单提交
    @POST("api/order/submit")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> ordersSubmit(@FieldMap(encoded = false) HashMap<String, String> map);

    //交易提交
    @POST("api/order/trans_submit")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> transSubmit(@FieldMap(encoded = false) HashMap<String, String> map);

    //委托单列表
    @GET("api/order/list")
    Observable<BaseResponse<OrderBeans>> ordersList(@QueryMap(encoded = false) HashMap<String, String> map);

    //历史委托单
    @GET("api/order/history_list1")
    Observable<BaseResponse<Historical2Beans>> historyList(@QueryMap(encoded = false) HashMap<String, String> map);

    //交易对查询
    @GET("api/order/public/v1/pairs")
    Observable<BaseResponse<List<MarketListBean>>> getMarketList(@QueryMap HashMap<String, String> map);

    //公用查询交易对
    @GET("api/order/public/pairs")
    Observable<BaseResponse<List<String>>> getPairs(@QueryMap(encoded = false) HashMap<String, String> map);

    //行情列表
    @GET("api/order/public/market_list")
    Observable<BaseResponse<ExChangesBean>> marketList(@QueryMap(encoded = false) HashMap<String, String> map);

    //条件搜索
    @GET("api/order/his_search_list")
    Observable<BaseResponse<HisSearchListBean>> getHisList(@QueryMap(encoded = false) HashMap<String, String> map);
}
