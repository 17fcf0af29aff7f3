/*
 * Converts any failure of a request into a ResponThrowable with a code and a user message read
 * from the app's string resources. HTTP errors keep their status as the code; parse, timeout,
 * connection and TLS failures get the fixed codes below, and everything else gets UNKNOWN.
 */
package com.calvivan.adt.net.base;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

//把请求中的异常转换为带错误码和提示语的ResponThrowable
public class ExceptionHandler {

    /** Reply that could not be parsed. */
    public static final String PARSE_ERROR = "1001";
    /** No connection to the server. */
    public static final String NETWORK_ERROR = "1002";
    /** Certificate or TLS failure. */
    public static final String SSL_ERROR = "1005";
    /** The server did not answer in time. */
    public static final String TIMEOUT_ERROR = "1006";
    /** Anything else. */
    public static final String UNKNOWN = "1000";

    public static ResponThrowable handleException(Throwable e) {
        // Errors that are already converted, such as backend failures carrying their own code,
        // pass through unchanged, so converting twice is harmless.
        if (e instanceof ResponThrowable) {
            return (ResponThrowable) e;
        }
        ResponThrowable ex;
        if (e instanceof HttpException) {
            // The HTTP status becomes the code, so a 401 arrives as "401".
            ex = new ResponThrowable(e, String.valueOf(((HttpException) e).code()));
            // The (Throwable, code) constructor leaves the message null, so every branch sets it.
            ex.setMsg(message(R.string.net_error_http));
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponThrowable(e, PARSE_ERROR);
            ex.setMsg(message(R.string.net_error_parse));
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponThrowable(e, TIMEOUT_ERROR);
            ex.setMsg(message(R.string.net_error_timeout));
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponThrowable(e, NETWORK_ERROR);
            ex.setMsg(message(R.string.net_error_connect));
        } else if (e instanceof SSLException) {
            ex = new ResponThrowable(e, SSL_ERROR);
            ex.setMsg(message(R.string.net_error_ssl));
        } else {
            // Any other type lands here, including other IOExceptions; for example a
            // NullPointerException becomes code 1000 with net_error_unknown.
            ex = new ResponThrowable(e, UNKNOWN);
            ex.setMsg(message(R.string.net_error_unknown));
        }
        return ex;
    }

    private static String message(int resId) {
        // Resolves the resource id through the object returned by BaseApplication.getA().
        return BaseApplication.getA().getString(resId);
    }
}
