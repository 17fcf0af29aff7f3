package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.ExtraBean;
import com.calvivan.adt.net.model.Kyc3Info;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.PassportBean;
import com.calvivan.adt.net.model.StateBean;
import com.calvivan.adt.net.model.USAreaBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 实名认证Service
 */
public interface KycServices {

    /**
     * 接口：/api/basic/kyc/passport_pic
     * 请求方式 GET
     * 接口说明：身份证照片
     *
     * accessId
     * userId
     */
    @GET("/api/basic/kyc/passport_pic")
    Observable<BaseResponse<PassportBean>> passport(@QueryMap HashMap<String, String> map);

    /**
     * 接口：/api/basic/common/us_area_list
     * 请求方式 GET
     * 接口说明：美国地区
     *
     * accessId
     * userId
     */
    @GET("/api/basic/common/us_area_list")
    Observable<BaseResponse<List<USAreaBean>>> usAreaList(@QueryMap HashMap<String, String> map);

    /**
     * 接口：/api/basic/common/us_extra_list
     * 请求方式 GET
     *
     * accessId
     * userId
     */
    @GET("/api/basic/common/us_extra_list")
    Observable<BaseResponse<List<ExtraBean>>> extraList(@QueryMap HashMap<String, String> map);

    /**
     * 接口：/api/basic/common/us_state_list
     * 请求方式 GET
     * 接口说明：州列表
     *
     * accessId
     * userId
     */
    @GET("/api/basic/common/us_state_list")
    Observable<BaseResponse<List<StateBean>>> stateList(@QueryMap HashMap<String, String> map);

    /**
     * 接口：api/basic/kyc/level_two
     * 请求方式 POST
     * 接口说明：二级实名认证
     *
     * name 姓名
     * passportId 证件号
     * idCardType 证件类型
     * birthday 出生日期
     * province 省
     * city 市
     * region 区
     * address 地址
     * idCardPositive 身份证正面照文件id
     * idCardReverse 身份证背面照片文件id
     * handIdCard 身份证手持照文件id
     */
    @FormUrlEncoded
    @POST("api/basic/kyc/level_two")
    Observable<BaseResponse<KycBean>> kycLevelTwo(@FieldMap HashMap<String, String> map);

    /***
     *
     * 获取用户级别
     * GET	/api/basic/kyc/status
     *
     * accessId
     * userId
     * timestamp
     */
    @GET("api/basic/kyc/status")
    Observable<BaseResponse<KycBean>> kycStatus(@QueryMap HashMap<String, String> map);

    /**
     * 接口：api/basic/kyc/level_three
     * 请求方式 POST
     * 接口说明：三级实名认证
     *
     * name 姓名
     * gender 性别
     * taxId 税号
     * birthday 出生日期
     * countryOsCode 国家代码
     * province 州
     * city 市
     * street 地址
     * zipCode 邮编
     */
    @FormUrlEncoded
    @POST("api/basic/kyc/level_three")
    Observable<BaseResponse<KycBean>> levelRealmThree(@FieldMap HashMap<String, String> map);

    /**
     * 接口：api/basic/kyc/level_four
     * 请求方式 POST
     * 接口说明：四级实名认证
     *
     * name 姓名
     * gender 性别
     * taxId 税号
     * birthday 出生日期
     * countryOsCode 国家代码
     * province 州
     * city 市
     * street 地址
     */
    @FormUrlEncoded
    @POST("api/basic/kyc/level_four")
    Observable<BaseResponse<KycBean>> kycLevelThree(@FieldMap HashMap<String, String> map);

    /**
     * 接口：api/basic/kyc/to_three
     * 请求方式 POST
     * 接口说明：kyc2到kyc3
     */
    @FormUrlEncoded
    @POST("api/basic/kyc/to_three")
    Observable<BaseResponse<Kyc3Info>> kycTothree(@FieldMap HashMap<String, String> map);

    /**
     * 接口：api/basic/kyc/usa_auth
     * 请求方式 POST
     * 接口说明：kyc3以上到 kyc3
     */
    @FormUrlEncoded
    @POST("api/basic/kyc/usa_auth")
    Observable<BaseResponse<Object>> usaAuth(@FieldMap HashMap<String, String> map);

}
