package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.MsgsBean;
import com.calvivan.adt.net.model.MyBankAreaBean;
import com.calvivan.adt.net.model.MyBankBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 银行卡Service
 */
public interface BankcardService {

    /**
     * api/v1/basic/bankcard/add_card
     * POST
     * <p>
     * accountType 类型：BANK银行卡、ALIPAY支付宝、 WECHAT微信
     * accountName 银行名称
     * accountId 账号
     * bankArea 开户行省市区
     * email 邮箱
     */
    @FormUrlEncoded
    @POST("api/v1/basic/bankcard/add_card")
    Observable<BaseResponse<CodeBean>> addBankcard(@FieldMap HashMap<String, String> map);

    /**
     * api/v1/basic/bankcard/list
     * GET
     */
    @GET("api/v1/basic/bankcard/list")
    Observable<BaseResponse<ArrayList<MineBank>>> bankcardList(@QueryMap Map<String, String> map);


    /**
     * api/v1/basic/bankcard/delete_card
     * POST
     * accountType 类型：BANK银行卡、ALIPAY支付宝、 WECHAT微信
     * accountName 银行名称
     * accountId 账号
     * account 账号
     */
    @FormUrlEncoded
    @POST("api/v1/basic/bankcard/delete_card")
    Observable<BaseResponse<CodeBean>> deleteBankcard(@FieldMap Map<String, String> map);


    /**
     * api/v1/basic/bankcard/edit_card
     * POST
     * <p>
     * accountType 类型：BANK银行卡、ALIPAY支付宝、 WECHAT微信
     * accountId 账号
     * email 邮箱
     * accountName 银行名称
     * bankArea 银行所在地
     */
    @FormUrlEncoded
    @POST("api/v1/basic/bankcard/edit_card")
    Observable<BaseResponse<CodeBean>> editBankcard(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/bankcard/get_default
     * GET
     * <p>
     * accessId
     * userId
     */
    @GET("api/basic/bankcard/get_default")
    Observable<BaseResponse<MsgsBean>> bangetDefault(@QueryMap HashMap<String, String> map);


    /**
     * /api/basic/common/bank_list
     * GET
     * <p>
     * accessId
     * userId
     * lang
     * timestamp
     */
    @GET("api/basic/common/bank_list")
    Observable<BaseResponse<List<MyBankBean>>> bankListSelect(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/common/bank_area_list
     * GET
     * <p>
     * accessId
     * userId
     */

    @GET("api/basic/common/bank_area_list")
    Observable<BaseResponse<List<MyBankAreaBean>>> bankAreaListSelect(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/bankcard/set_default
     * POST
     * <p>
     * accessId
     * userId
     * cardId
     */
    @FormUrlEncoded
    @POST("api/basic/bankcard/set_default")
    Observable<BaseResponse<CodeBean>> setDefaultBankcard(@FieldMap Map<String, String> map);


    /**
     * api/v1/basic/bankcard/query_flink
     * GET
     */
    @GET("api/v1/basic/bankcard/query_flink")
    Observable<BaseResponse<FlinkBankCardBean>> flinkBankCardList(@QueryMap Map<String, String> map);
    /**
     * The save_flink call returns a response whose data is typed as Object, so callers can only
     * look at the status, not a typed result.
     */
    @FormUrlEncoded
    @POST("api/v1/basic/bankcard/save_flink")
    Observable<BaseResponse<Object>> saveBankCard(@FieldMap Map<String, String> map);

}
