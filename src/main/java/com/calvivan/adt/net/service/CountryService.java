/*
 * Declares a single Retrofit form-encoded POST that sends email registration fields and emits a
 * BaseResponse of UserBean; the method is named login.
 */
package com.calvivan.adt.net.service;

import com.calvivan.adt.net.common.BaseResponse;
import com.calvivan.adt.net.model.UserBean;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CountryService {


    /*** api/basic/user/regist_by_email
     * 邮箱注册
     */
    @FormUrlEncoded
    @POST("api/basic/user/regist_by_email")
    Observable<BaseResponse<UserBean>> login(@FieldMap HashMap<String, String> map);

}
