package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.ContactBean;
import com.calvivan.adt.net.model.MineAuthInfo;
import com.calvivan.adt.net.model.UserBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * @Description: User相关接口
 */
public interface UserService {
    //注册
    @POST("api/basic/noauth/regist")
    @FormUrlEncoded
    Observable<BaseResponse<AccountBean>> regist(@FieldMap HashMap<String, String> map);
    //注册2
    @POST("api/basic/noauth/regist")
    @FormUrlEncoded
    Observable<BaseResponse<CodeBean>> registBypEmail(@FieldMap HashMap<String, String> map);
    //登录
    @POST("/api/basic/noauth/login")
    @FormUrlEncoded
    Observable<BaseResponse<UserBean>> login(@FieldMap HashMap<String, String> map);
    //退出
    @POST("/api/basic/noauth/logout")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> logout(@FieldMap HashMap<String, String> map);

    //用户忘记密码
    @POST("api/basic/noauth/forget_password")
    @FormUrlEncoded
    Observable<BaseResponse<CodeBean>> forgetPassword(@FieldMap HashMap<String, String> map);

    //获取用户联系人列表
    @GET("api/basic/user/link_list")
    Observable<BaseResponse<List<ContactBean>>> linkList(@QueryMap HashMap<String, String> map);
    //新增联系人
    @POST("api/basic/user/add_link")
    @FormUrlEncoded
    Observable<BaseResponse<List<ContactBean>>> addList(@FieldMap HashMap<String, String> map);
    //编辑联系人
    @POST("api/basic/user/edit_link")
    @FormUrlEncoded
    Observable<BaseResponse<List<ContactBean>>> editList(@FieldMap HashMap<String, String> map);
    //删除联系人
    @POST("api/basic/user/delete_link")
    @FormUrlEncoded
    Observable<BaseResponse<List<ContactBean>>> deleteList(@FieldMap HashMap<String, String> map);
    //用户注册前账号验证
    @POST("api/basic/noauth/regist_validate")
    @FormUrlEncoded
    Observable<BaseResponse<CodeBean>> registValidate(@FieldMap HashMap<String, String> map);
    //用户实名认证
    @POST("api/basic/user/realname_auth")
    @FormUrlEncoded
    Observable<BaseResponse<AuthBean>> realnameAuth(@FieldMap HashMap<String, String> map);
    //用户手机号注册
    @POST("api/basic/user/regist_by_phone")
    @FormUrlEncoded
    Observable<BaseResponse<CodeBean>> registByphone(@FieldMap(encoded = true) HashMap<String, String> map);
    //用户更新消息通知类型
    @POST("api/basic/user/update_notice_type")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> updateNoticeType(@FieldMap HashMap<String, String> map);
    //用户修改昵称
    @POST("api/basic/user/update_nickname")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> updateNickName(@FieldMap HashMap<String, String> map);
    //用户查询实名
    @GET("api/basic/user/realname_info")
    Observable<BaseResponse<MineAuthInfo>> realnameInfo(@QueryMap HashMap<String, String> map);
    //检测用户密码
    @POST("api/basic/user/check_password")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> checkPassword(@FieldMap HashMap<String, String> map);

    //查询用户认证状态
    @GET("api/basic/user/auth_status")
    Observable<BaseResponse<AuthBean>> authStatus(@QueryMap HashMap<String, String> map);
}
