package com.calvivan.adt.net.service;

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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 基础公共Service
 */
public interface BasicCommonService {

    /**
     * api/basic/common/public/news_list
     */
    //公告
    @GET("api/basic/common/public/news_list")
    Observable<BaseResponse<List<InfoBean>>> newsList(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/common/public/news_detail
     */
    //公告
    @GET("api/basic/common/public/news_detail")
    Observable<BaseResponse<InfoBean>> newsDetail(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/common/switch
     */
    //是否打开csc入口
    @GET("api/basic/common/switch")
    Observable<BaseResponse<OtcIntoBean>> getOtcInto(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/noauth/check_version
     */
    //版本号
    @GET("api/basic/noauth/check_version")
    Observable<BaseResponse<VersionBean>> checkVersion(@QueryMap HashMap<String, String> map);


    /**
     * api/basic/noauth/pic
     */
    //图片
    @FormUrlEncoded
    @POST("api/basic/noauth/pic")
    Observable<BaseResponse<ImageCodeBean>> getPic(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/noauth/area_list
     */
    //国家列表
    @GET("/api/basic/noauth/area_list")
    Observable<BaseResponse<List<CountryBean>>> areaList(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/noauth/email_code
     */
    //获取邮箱验证码
    @FormUrlEncoded
    @POST("api/basic/noauth/email_code")
    Observable<BaseResponse<CodeBean>> getEmailCode(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/noauth/phone_code
     */
    //获取手机验证码
    @FormUrlEncoded
    @POST("api/basic/noauth/phone_code")
    Observable<BaseResponse<CodeBean>> getPhoneCode(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/common/pic_upload
     */
    //上传单张图片
    @POST("api/basic/common/pic_upload")
    Observable<BaseResponse<List<PictureBean>>> picUpload(@Body RequestBody body);

    //上传多张图片
    @POST("api/basic/common/batch_pic_upload")
    Observable<BaseResponse<ArrayList<PictureBean>>> picUploadMore(@Body RequestBody body);

    //id类型
    @GET("api/basic/common/idtype_list")
    Observable<BaseResponse<List<TypeBean>>> getType(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/user/update_password
     */
    @FormUrlEncoded
    @POST("api/basic/user/update_password")
    Observable<BaseResponse<Object>> updatePassword(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/user/bind_phone
     */
    @FormUrlEncoded
    @POST("api/basic/user/bind_phone")
    Observable<BaseResponse<Object>> bindPhone(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/user/bind_email
     */
    @FormUrlEncoded
    @POST("api/basic/user/bind_email")
    Observable<BaseResponse<Object>> bindEmail(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/gauth/code
     */
    @GET("api/basic/gauth/code")
    Observable<BaseResponse<GoogleCodeBean>> getGauthCode(@QueryMap HashMap<String, String> map);

    /**
     * api/basic/gauth/close
     */
    @FormUrlEncoded
    @POST("api/basic/gauth/close")
    Observable<BaseResponse<Object>> closeGauthCode(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/gauth/login
     */
    @FormUrlEncoded
    @POST("api/basic/gauth/login")
    Observable<BaseResponse<Object>> loginGauth(@FieldMap HashMap<String, String> map);

    /**
     * api/basic/gauth/turn_on
     */
    @FormUrlEncoded
    @POST("api/basic/gauth/turn_on")
    Observable<BaseResponse<Object>> openGauthCode(@FieldMap HashMap<String, String> map);

    /***
     * 币种列表
     */
    @GET("api/basic/common/public/all_currency_list")
    Observable<BaseResponse<ArrayList<CreditGrantBean>>> getAllcurrency(@QueryMap HashMap<String, String> map);

}
