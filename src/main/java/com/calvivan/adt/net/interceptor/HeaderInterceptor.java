package com.calvivan.adt.net.interceptor;

import android.text.TextUtils;

import com.calvivan.adt.utils.SharedPref;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头：登录后的apptoken
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Builds on a copy, so the original request is left unchanged.
        Request.Builder builder = chain.request().newBuilder();
        // The token saved at login; before login, or after the server rejected it, it is empty
        // and no token header is sent.
        String token = SharedPref.getInstance().getString("apptoken", "");
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any access-token already on the request instead of adding a second
            // one.
            builder.header("access-token", token);
        }
        return chain.proceed(builder.build());
    }
}
