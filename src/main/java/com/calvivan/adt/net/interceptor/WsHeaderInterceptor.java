package com.calvivan.adt.net.interceptor;

/**
 * 行情websocket握手请求头：登录后的apptoken，与HTTP请求的相同
 */
public class WsHeaderInterceptor extends HeaderInterceptor {
}
