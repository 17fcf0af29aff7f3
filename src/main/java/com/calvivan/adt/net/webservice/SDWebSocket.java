/*
 * Keeps one process-wide OkHttp WebSocket connection and forwards market updates from it to a
 * registered screen. checkRequest or reConnect open a connection to a URL, and connectPre stores
 * that URL so later reconnects can reuse it. Text frames with a non-null "market" field are parsed
 * with Gson on OkHttp's thread. They are then posted to a main-thread handler, which passes them
 * to the listener stored under the key "TradeFragment". A failure closes the socket and schedules
 * a reconnect seven seconds later through a second main-thread handler.
 */
package com.calvivan.adt.net.webservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calvivan.adt.net.interceptor.WsHeaderInterceptor;
import com.calvivan.adt.net.model.WsMarketBean;
import com.calvivan.adt.utils.Loggers;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class SDWebSocket {
    //websocket 连接
    private volatile OkHttpClient wsclient;
    private volatile Request request;
    private volatile WebSocketListener websocketlistener;
    private volatile WebSocket webSocket;

    private final long interval = 5;
    private volatile String url = "";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SDWebSocket singleton = null;
    /**
     * Listeners are keyed by a caller-chosen path, so a second addListen with the same key
     * replaces the first; only the "TradeFragment" entry is ever read, by handler.
     */
    private HashMap<String, OnDispatchMessage> allMessageList = new HashMap<>();

    private final int RECONENT = 9090;
    private boolean isConnect;
    private boolean isREConnect = false;

    private SDWebSocket() {
    }

    public static SDWebSocket getInstance() {
        if (singleton == null) {
            synchronized (SDWebSocket.class) {
                if (singleton == null) {
                    singleton = new SDWebSocket();
                }
            }
        }
        return singleton;
    }


    public void addListen(String classPath, OnDispatchMessage onStringMessage) {
        allMessageList.put(classPath, onStringMessage);
    }

    /**
     * Removal goes by key alone: the listener argument is not compared, so whatever is stored
     * under classPath is dropped.
     */
    public void removeListen(String classPath, OnDispatchMessage onStringMessage) {
        if (allMessageList.containsKey(classPath)) {
            allMessageList.remove(classPath);
        }
    }

    public void checkRequest(String url) {
        // Cancels any retry queued by reWsConn so a manual connect is not followed by a second
        // one.
        mHandler.removeMessages(3000);
        if (webSocket != null) {
            closeWsSocket();
            new Handler().postAtTime(() -> connectPre(url), 6000);
        } else
            connectPre(url);
    }

    private void connectPre(String url) {
        request = new Request.Builder().url(url).build();
        this.url = url;
        // A fresh client is built on every connect, with the header interceptor, 5-second read and
        // write timeouts and a 10-second connect timeout.
        wsclient = new OkHttpClient.Builder()
                .addInterceptor(new WsHeaderInterceptor())
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        // The listener is created once and reused for every later socket, so all connections share
        // the same callbacks.
        if (websocketlistener == null)
            websocketlistener = createListener();
        webSocket = wsclient.newWebSocket(request, websocketlistener);
    }

    public void reConnect() {
        Loggers.e("重新 连接中。。。。");
        mHandler.removeMessages(3000);
        // There is nothing to reconnect to until connectPre has stored a URL.
        if (TextUtils.isEmpty(url)) return;
        getInstance().checkRequest(url);
    }

    public void closeWsSocket() {
        isREConnect = false;
        if (webSocket != null) {
            Loggers.e("我来关闭 closeWsSocket   。。。。");
            // Code 1000 is the WebSocket normal-closure status; OkHttp then reports onClosing and
            // onClosed to the listener.
            webSocket.close(1000, "主动关闭");
        }
    }

    private WebSocketListener createListener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.e("SDS onOpen", this + "response  " + response);

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {

                Log.e("SDS onMessage", this + "text  " + text);

                try {
                    JSONObject object = new JSONObject(text);
                    // Only frames with a non-null "market" field are forwarded; other valid JSON
                    // is dropped, and malformed text is logged and ignored.
                    if (!object.isNull("market")) {
                        WsMarketBean markbean = new Gson().fromJson(text, WsMarketBean.class);
                        // The bean is built on OkHttp's reader thread and posted to the main
                        // looper, so listeners run on the UI thread.
                        Message message = handler.obtainMessage();
                        message.obj = markbean;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Log.e("SDS onMessage", this + "ByteString  " + bytes);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.e("SDS onClosing", this + "response " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.e("SDS onClosed", this + "response " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e("SDS onFailure", this + "response " + t);
                // Any transport failure, including a failed handshake, starts the close-and-retry
                // cycle.
                reWsConn();
            }
        };
    }

    /**
     * Receives only the delayed retry from reWsConn, and every message it gets, whatever its what
     * value, leads to reConnect.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reConnect();
        }
    };

    private void reWsConn() {
        closeWsSocket();
        // Message code 3000 matches the removeMessages(3000) calls, which let checkRequest and
        // reConnect cancel a pending retry; 7000 ms is the delay before the retry runs.
        mHandler.sendEmptyMessageDelayed(3000, 7000);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Delivery goes to the single key "TradeFragment", so listeners registered under other
            // keys receive nothing.
            if (allMessageList.containsKey("TradeFragment")) {
               if (msg.obj!=null) allMessageList.get("TradeFragment").onMessage(msg.obj);
            }
        }
    };
}
