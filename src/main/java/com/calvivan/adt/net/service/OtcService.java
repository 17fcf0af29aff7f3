/*
 * Declares the Retrofit endpoints behind the over-the-counter features: ad detail and listings,
 * merchant and user profiles, phone and email binding, verification codes, the ad lifecycle (add,
 * edit, put down, release, delete), buy and sell orders, payment confirmation, cancellation, and
 * per-channel payment-way setup. Most paths sit under api/v1/otc, but binding, the image code,
 * user info and code requests go to api/basic. Each call returns an Observable of BaseResponse
 * that sends only on subscription. Every POST is paired with FormUrlEncoded, so its map goes out
 * as form fields. adSignSubmit and transSubmit share the sign_submit path and differ only in the
 * type Gson parses.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.net.model.AdHome;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.ClosePayWayBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.ImageCodeBean;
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
import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Encoding differs per method. Query maps marked encoded = true are sent exactly as given, so
 * callers must percent-encode reserved characters such as spaces, '&', '+' or '@' beforehand. Maps
 * marked encoded = false, and unmarked ones, are encoded by Retrofit.
 */
public interface OtcService {

    /**
     * Reads a single ad's detail from ad/detail and parses it into AdHomeBean, whatever the method
     * name suggests.
     */
    @GET("api/v1/otc/ad/detail")
    Observable<BaseResponse<AdHomeBean>> getOrderInfo(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * The index list is parsed as one AdHome object rather than a list, unlike adList below, which
     * yields an ArrayList of AdBean directly.
     */
    @GET("api/v1/otc/ad/index_list")
    Observable<BaseResponse<AdHome>> getOrderLists(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * Reads get_userinfo into MerchantBean. This is the OTC-side profile, separate from the basic
     * UserBean that getUserInfo returns.
     */
    @GET("api/v1/otc/user/get_userinfo")
    Observable<BaseResponse<MerchantBean>> getUserOtcInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Reads merchant info into MerchantInfo, a different bean from MerchantBean even though both
     * paths sit under otc/user.
     */
    @GET("api/v1/otc/user/get_merinfo")
    Observable<BaseResponse<MerchantInfo>> getMerInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * The reply is kept as a raw Gson JsonElement, so callers must inspect its shape themselves
     * rather than receive a typed bean.
     */
    @FormUrlEncoded
    @POST("api/v1/otc/user/edit_nickname")
    Observable<BaseResponse<JsonElement>> editNickName(@FieldMap(encoded = false) HashMap<String, String> params);


    /**
     * Same raw JsonElement reply as editNickName. Whatever data the server returns is not bound to
     * any model class.
     */
    @FormUrlEncoded
    @POST("api/v1/otc/user/add_merauth")
    Observable<BaseResponse<JsonElement>> addMerAuth(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * Data is declared as Object, so Gson builds a generic structure from the JSON: maps for
     * objects, lists for arrays, String, Boolean, and Double for every number.
     */
    @FormUrlEncoded
    @POST("api/basic/user/bind_phone")
    Observable<BaseResponse<Object>> bindPhone(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * Same untyped Object reply as bindPhone, sent to the email-binding path.
     */
    @FormUrlEncoded
    @POST("api/basic/user/bind_email")
    Observable<BaseResponse<Object>> bindEmail(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * Requests an image code, parsed into ImageCodeBean. Its query values go out without Retrofit
     * encoding them.
     */
    @GET("api/basic/sms/pic")
    Observable<BaseResponse<ImageCodeBean>> smsPic(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * Reads the basic user record from api/basic/user/info into UserBean.
     */
    @GET("api/basic/user/info")
    Observable<BaseResponse<UserBean>> getUserInfo(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * This map is encoded by Retrofit, so a value such as "+86 138" is escaped automatically.
     */
    @GET("api/basic/sms/phone_code")
    Observable<BaseResponse<CodeBean>> getCodeByPhone(@QueryMap(encoded = false) HashMap<String, String> map);

    /**
     * Unlike getCodeByPhone, this map is marked encoded = true, so an email address with '+' must
     * already be percent-encoded. Otherwise the server may read the '+' as a space.
     */
    @GET("api/basic/sms/email_code")
    Observable<BaseResponse<CodeBean>> getCodeByEmail(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * No encoded flag is set, so Retrofit encodes the map. The result is a plain list of strings.
     */
    @GET("api/v1/otc/common/legal_currency_list")
    Observable<BaseResponse<ArrayList<String>>> legalCurrencyList(@QueryMap HashMap<String, String> map);

    /**
     * Declaring LinkedHashMap makes Gson keep the JSON key order, so filter groups and each
     * group's options come back in the order the server listed them. Each option is itself an
     * ordered string-to-string map.
     */
    @GET("api/v1/otc/common/ad_search_list")
    Observable<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>> getSelectData(@QueryMap(encoded = true) HashMap<String, String> map);

    /**
     * Uses a default-encoded map, and the reply is a bare ArrayList with no paging wrapper.
     */
    @GET("api/v1/otc/ad/list")
    Observable<BaseResponse<ArrayList<AdBean>>> adList(@QueryMap HashMap<String, String> map);


    /**
     * 广告 交易摊位 添加购买广告
     */
    @POST("api/v1/otc/ad/add")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adAddBuy(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 删除广告
     */
    @POST("api/v1/otc/ad/delete")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adDelete(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 编辑广告
     */
    @POST("api/v1/otc/ad/edit")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adEdit(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 下架广告
     */
    @POST("api/v1/otc/ad/putdown")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adPutdown(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 发布广告
     */
    @POST("api/v1/otc/ad/release")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adRelease(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 签约提交
     */
    @POST("api/v1/otc/common/sign_submit")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> adSignSubmit(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 签约提交，返回余额信息
     */
    @POST("api/v1/otc/common/sign_submit")
    @FormUrlEncoded
    Observable<BaseResponse<BalancesBean>> transSubmit(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 购买币种提交
     */
    @POST("api/v1/otc/order/buy")
    @FormUrlEncoded
    Observable<BaseResponse<OrderDetailBean>> buy(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 广告 交易摊位 出售币种到卖广告提交
     */
    @POST("api/v1/otc/order/sell")
    @FormUrlEncoded
    Observable<BaseResponse<OrderDetailBean>> sell(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 订单 发送币种
     */
    @POST("api/v1/otc/order/send_currency")
    @FormUrlEncoded
    Observable<BaseResponse<PaywayInfoBean>> sendCurrency(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 获取场外币种列表
     */
    @GET("api/v1/otc/common/currency_list")
    Observable<BaseResponse<ArrayList<String>>> currencyList(@QueryMap HashMap<String, String> params);


    /**
     * 获取订单列表
     */
    @GET("api/v1/otc/order/list")
    Observable<BaseResponse<OrdersBean>> getOrderList(@QueryMap(encoded = true) HashMap<String, String> params);


    /**
     * 获取订单详情
     */
    @GET("api/v1/otc/order/detail")
    Observable<BaseResponse<OrderDetailBean>> getUserOrderInfo(@QueryMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    /**
     * 订单筛选条件
     */
    @GET("api/v1/otc/common/order_search_list")
    Observable<BaseResponse<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>> getSelectOrderData(@QueryMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    /**
     * 基础场外币种
     */
    @GET("api/v1/otc/common/all_currency_list")
    Observable<BaseResponse<OtcCurrentBean>> getOtcCurrent(@QueryMap(encoded = true) HashMap<String, String> homePageTabListRequests);

    /**
     * 支付 账单 下完单取消提交
     */
    @POST("api/v1/otc/order/cancel")
    @FormUrlEncoded
    Observable<BaseResponse<OrderDetailBean>> cancelOrder(@FieldMap(encoded = false) HashMap<String, String> params);


    /**
     * 买家付款确认提交
     */
    @POST("api/v1/otc/order/buypay_confirm")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> buyPaySubmit(@FieldMap(encoded = false) HashMap<String, String> params);


    /**
     * 平台
     * 场外支付方式列表
     */
    @GET("api/v1/otc/payways/list")
    Observable<BaseResponse<ArrayList<OtcPayWayListBean>>> getOtcPayWayList(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * 平台
     * 打开场外支付方式
     */
    @GET("api/v1/otc/payways/open")
    Observable<BaseResponse<OpenPayWayBean>> openOtcPayWay(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
    *  平台
     * 关闭场外支付方式
    */
    @GET("api/v1/otc/payways/close")
    Observable<BaseResponse<ClosePayWayBean>> closeOtcPayWay(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Each payment channel has its own info path. All four share PaywayInfoBean as the reply type,
     * which sendCurrency also returns.
     */
    @GET("api/v1/otc/payways/alipay_info")
    Observable<BaseResponse<PaywayInfoBean>> getAlipayInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Same PaywayInfoBean reply as getAlipayInfo, for the interac channel.
     */
    @GET("api/v1/otc/payways/interac_info")
    Observable<BaseResponse<PaywayInfoBean>> getInteracInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Same PaywayInfoBean reply, for the wepay channel.
     */
    @GET("api/v1/otc/payways/wepay_info")
    Observable<BaseResponse<PaywayInfoBean>> getWepayInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * Same PaywayInfoBean reply, for card details.
     */
    @GET("api/v1/otc/payways/card_info")
    Observable<BaseResponse<PaywayInfoBean>> getCardInfo(@QueryMap(encoded = true) HashMap<String, String> params);

    /**
     * 支付方式
     * 增加支付宝
     */
    @POST("api/v1/otc/payways/addoredit_alipay")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> alipay(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 支付方式
     * 增加银行卡
     */
    @POST("api/v1/otc/payways/addoredit_card")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> bank(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 支付方式
     * 增加电子转账（interac）
     */
    @POST("api/v1/otc/payways/addoredit_interac")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> interac(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 支付方式
     * 增加微信
     */
    @POST("api/v1/otc/payways/addoredit_wepay")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> wechat(@FieldMap(encoded = false) HashMap<String, String> params);


    /**
     * 支付方式
     * 删除支付宝账号
     */
    @POST("api/v1/otc/payways/delete_alipay")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> deleteAlipay(@FieldMap(encoded = false) HashMap<String, String> params);


    /**
     * 支付方式
     * 删除电子转账（interac）
     */
    @POST("api/v1/otc/payways/delete_interac")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> deleteInterac(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 支付方式
     * 删除银行卡
     */
    @POST("api/v1/otc/payways/delete_card")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> deleteCard(@FieldMap(encoded = false) HashMap<String, String> params);

    /**
     * 支付方式
     * 删除微信
     */
    @POST("api/v1/otc/payways/delete_wepay")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> deleteWepay(@FieldMap(encoded = false) HashMap<String, String> params);

}
