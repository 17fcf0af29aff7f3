package com.calvivan.adt.net.interceptor;

import android.text.TextUtils;

import com.calvivan.adt.utils.SharedPref;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 行情websocket握手请求头：登录后的apptoken
 */
public class WsHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = SharedPref.getInstance().getString("apptoken", "");
        if (!TextUtils.isEmpty(token)) {
            builder.header("access-token", token);
        }
        return chain.proceed(builder.build());
    }
}
