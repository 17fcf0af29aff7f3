/*
 * Declares the Retrofit endpoints for trust operations: listing currencies from api/basic, posting
 * transaction-submit, cancel and line requests to api/trust, and reading trust history. Each
 * returns an Observable of BaseResponse that sends only on subscription.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.TransactionsBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * @Description: 托管
 */
public interface TrustCrantService {
    /**
     * None of the maps in this interface set encoded, so Retrofit percent-encodes every key and
     * value. A null key or value makes it throw.
     */
    @GET("api/basic/common/currency_list")
    Observable<BaseResponse<List<CreditGrantBean>>> currencyList(@QueryMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("api/trust/trans_submit")
    Observable<BaseResponse<PayBean>> transSubmit(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/trust/cancel")
    Observable<BaseResponse<PayBean>> trustCancel(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("api/trust/line")
    Observable<BaseResponse<PayBean>> trustLine(@FieldMap HashMap<String, String> params);

    /**
     * History is a GET, so its map becomes query parameters rather than form fields.
     */
    @GET("api/trust/history")
    Observable<BaseResponse<TransactionsBean>> trustHistory(@QueryMap HashMap<String, String> params);
}
