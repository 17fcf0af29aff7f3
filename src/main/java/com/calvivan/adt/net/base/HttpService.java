/*
 * Keeps one process-wide OkHttpClient and Retrofit, both built lazily on first use. create() first
 * has checkHttpClient() build the client with one-minute timeouts, no retry on connection failure
 * and a token, header and logging interceptor chain. It then builds Retrofit on that client with
 * RxJava2 call adapting and string-then-Gson conversion, and returns a proxy for the requested
 * interface. The base URL is read from the adt.api.url system property, with a built-in default,
 * and the timeout methods each make sure the client exists before comparing its current value with
 * the argument.
 */
package com.calvivan.adt.net.base;

import com.calvivan.adt.net.interceptor.HeaderInterceptor;
import com.calvivan.adt.net.interceptor.TokenInterceptor;
import com.calvivan.adt.net.stringfactory.StringConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

//网络层连接服务类

public class HttpService {
    private static HttpService mHttpService;
    private OkHttpClient mClient;
    private Retrofit mRetrofit;
    /**
     * Timeouts are in milliseconds, as checkHttpClient passes them with TimeUnit.MILLISECONDS:
     * 60000 ms is one minute, 120000 ms two.
     */
    public static final int READTIMEOUT = 60000;
    public static final int CONNECTTIMEOUT = 60000;
    public static final int WRITETIMEOUT = 60000;
    public static final int FILETETIMEOUT = 120000;

    public static HttpService initialize() {
        if (null == mHttpService) {
            mHttpService = new HttpService();
        }
        return mHttpService;
    }

    //根据传入的接口类，获取retrofit的动态代理obj
    public <T> T create(Class<T> tClass) {
        // Retrofit is built only once, so base URL, client and converters are fixed by the first
        // create() call; later calls just make another proxy.
        if (null == mRetrofit) {
            checkHttpClient();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("adt.api.url", "https://appserver.example/"))//注意-末尾必须有“/"，否则无法生成代理obj
                    .client(mClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//表示用RxJava的方式请求网络
                    .addConverterFactory(new StringConverterFactory())// 自定义的String转换器
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return mRetrofit.create(tClass);
        }
        return mRetrofit.create(tClass);
    }

    //根据设置好的属性插入过滤器链，构建httpclient
    private void checkHttpClient() {
        if (null != mClient) {
            return;
        }
        OkHttpClient.Builder b = new OkHttpClient.Builder();;
        b.retryOnConnectionFailure(false);//报错时不重连
        b.writeTimeout(WRITETIMEOUT, TimeUnit.MILLISECONDS);
        b.readTimeout(READTIMEOUT, TimeUnit.MILLISECONDS);
        b.connectTimeout(CONNECTTIMEOUT, TimeUnit.MILLISECONDS);

        // OkHttp runs application interceptors in the order added, so the token interceptor sees
        // each request first and the BASIC logger, which logs only request and response lines,
        // sees it after the header interceptor.
        b.addInterceptor(new TokenInterceptor());
        b.addInterceptor(new HeaderInterceptor());

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        b.addInterceptor(loggingInterceptor);
        mClient = b.build();
    }

    public void readTimeoutMillis(int timeout) {
        checkHttpClient();
        int t = mClient.readTimeoutMillis();
        if (t != timeout) {
            mClient.newBuilder().readTimeout(timeout, TimeUnit.SECONDS);
        }
    }

    public void writeTimeout(int timeout) {
        checkHttpClient();
        int t = mClient.writeTimeoutMillis();
        if (t != timeout) {
            mClient.newBuilder().writeTimeout(timeout, TimeUnit.SECONDS);
        }
    }

    public void connectTimeout(int timeout) {
        checkHttpClient();
        int t = mClient.connectTimeoutMillis();
        if (t != timeout) {
            mClient.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS);
        }
    }

    public void timeOut(int time) {
        checkHttpClient();
        int t = mClient.connectTimeoutMillis();
        if (t != time) {
            mClient.newBuilder().readTimeout(time, TimeUnit.SECONDS)
                    .writeTimeout(time, TimeUnit.SECONDS)
                    .connectTimeout(time, TimeUnit.SECONDS);
        }
    }

}
