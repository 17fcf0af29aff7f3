/*
 * Declares the Retrofit endpoints for payments under api/pay/payment: issuing currency, listing
 * payments, reading one payment, and submitting a transaction, each returning a subscribe-to-send
 * Observable of BaseResponse.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.MsgsBean;
import com.calvivan.adt.net.model.PayBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every map here, query or form, is marked encoded = true, so Retrofit sends keys and values as
 * given and callers must percent-encode them first.
 */
public interface PaymentService {
    @POST("api/pay/payment/issue_currency")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> issueCurrency(@FieldMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    @GET("api/pay/payment/list")
    Observable<BaseResponse<MsgsBean>> paymentList(@QueryMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    @GET("api/pay/payment/info")
    Observable<BaseResponse<MsgNetBean>> paymentInfo(@QueryMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    @POST("api/pay/payment/trans_submit")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> transSubmit(@FieldMap(encoded = true) HashMap<String, String> homePageTabListRequests);
}
