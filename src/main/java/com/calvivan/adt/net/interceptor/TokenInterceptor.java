/*
 * Signs outgoing requests by adding a millisecond timestamp, a 30-character random nonceStr and an
 * MD5-based sign computed over all parameters with Constants.MD5KEY. GET requests have their
 * parameters rebuilt into the query string, and POST requests with a form body get a rebuilt form.
 * Every other request, including POSTs with other bodies, passes through unchanged. The sign is
 * computed last, after timestamp and nonceStr are already in the map, so it covers them.
 */
package com.calvivan.adt.net.interceptor;

import android.text.TextUtils;

import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.Constants;
import com.calvivan.adt.utils.Md5Algorithm;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 添加时间戳、随机串和签名参数
 *
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        return newChain(chain);
    }

    private Response newChain(Chain chain) throws IOException {
        Request request;
        request = chain.request();
        String method = request.method();
        if ("GET".equals(method)) {
            HttpUrl httpUrl = request.url();
            HashMap<String, String> param = new HashMap<>();
            if (httpUrl != null && httpUrl.querySize() > 0) {
                for (int i = 0; i < httpUrl.querySize(); i++) {
                    // Parameters with an empty name or value are skipped, and because the whole
                    // query is replaced below, they are dropped from the sent URL.
                    if (TextUtils.isEmpty(httpUrl.queryParameterName(i)) || TextUtils.isEmpty(httpUrl.queryParameterValue(i)))
                        continue;
                    // Keys and values enter the map URL-encoded, so for GET the sign is computed
                    // over encoded text, while the POST branch signs decoded text. A repeated name
                    // keeps only its last value.
                    param.put(URLEncoder.encode(httpUrl.queryParameterName(i), "UTF-8"), URLEncoder.encode(httpUrl.queryParameterValue(i), "UTF-8"));
                }
            }
            String url;
            Md5Algorithm algorithm = new Md5Algorithm();
            param.put("timestamp", String.valueOf(System.currentTimeMillis()));
            param.put("nonceStr", getnonce_str());
            param.put("sign", algorithm.sign(Common.getSigin(param), Constants.MD5KEY));
            url = httpUrl.toString();
            // Everything from the first '?' on is cut off and replaced by the rebuilt query.
            int index = url.indexOf("?");
            if (index > 0) {
                url = url.substring(0, index);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Pairs follow HashMap iteration order, and each one starts with '&', so the result
            // has the form ?&a=1&b=2.
            for (String key : param.keySet()) {
                stringBuilder.append("&");
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(param.get(key));
            }
            url += "?" + stringBuilder;

            Request newRequest = request.newBuilder()
                    .url(url)
                    .build();
            return chain.proceed(newRequest);

        } else if ("POST".equals(method)) {
            RequestBody requestBody = request.body();
            if (requestBody == null || !(requestBody instanceof FormBody)) {
                return chain.proceed(chain.request());
            } else {
                FormBody formBody = (FormBody) requestBody;
                FormBody.Builder newFormBody = new FormBody.Builder();
                int size = formBody.size();
                HashMap<String, String> param = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.isEmpty(formBody.encodedName(i)) || TextUtils.isEmpty(formBody.encodedValue(i)))
                        continue;
                    // Names and values are decoded before signing, and FormBody.Builder.add
                    // encodes them again when the body is built.
                    String key = URLDecoder.decode(formBody.encodedName(i), "UTF-8");
                    String value = URLDecoder.decode(formBody.encodedValue(i), "UTF-8");
                    param.put(key, value);
                    // The map keeps only the last value of a repeated name, while the new form
                    // keeps every occurrence.
                    newFormBody.add(key, value);
                }
                long millis = System.currentTimeMillis();
                param.put("timestamp", String.valueOf(millis));
                newFormBody.add("timestamp", String.valueOf(millis));
                String nonce_str = getnonce_str();
                param.put("nonceStr", nonce_str);
                newFormBody.add("nonceStr", nonce_str);
                String sign = new Md5Algorithm().sign(Common.getSigin(param), Constants.MD5KEY);
                param.put("sign", sign);
                newFormBody.add("sign", sign);

                Request newRequest = request.newBuilder()
                        .post(newFormBody.build())
                        .build();
                return chain.proceed(newRequest);
            }
        }
        return chain.proceed(chain.request());
    }


    private String getnonce_str() {
        String str = "";
        // Each of the 30 characters uses nextInt(length - 1), so only indices 0 to length - 2 are
        // drawn and the final character of allChar is never picked.
        String allChar = "1234567890qwerrtyuiopasdfghjklzxcvbnmABCFD1234";
        for (int i = 0; i < 30; i++) {
            Random random = new Random();
            str += allChar.charAt(random.nextInt(allChar.length() - 1));
        }
        return str;
    }
}
