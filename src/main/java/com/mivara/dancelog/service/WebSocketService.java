/*
 * Bound Android service that keeps one OkHttp WebSocket open to the URL passed in the binding
 * intent, sends a fixed message on a timer, and reconnects after failures or unexpected closes.
 * onBind opens the socket and starts the timer. WebSocketHandler forwards socket events to the
 * registered WebSocketCallback and sets connected. reconnect starts a retry loop on the same
 * Handler the timer uses, so clearing that Handler in onDestroy stops both.
 */
package com.mivara.dancelog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.mivara.dancelog.model.WebSoketInfo;
import com.mivara.dancelog.utils.JsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketService extends Service {
    /**
     * Delay in milliseconds, shared by the retry loop and by MyRunable's periodic send.
     */
    private int reconnectTimeout = 5000; // 5秒重连一次
    private WebSocket webSocket;

    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Volatile because OkHttp calls the listener on its own threads, while onDestroy runs on the
     * main thread.
     */
    private volatile boolean destroyed = false;

    private String webUrl;

    private MyRunable myRunable;

    private boolean connected = false;

    /**
     * Created when the service is constructed, so it runs its tasks on the main thread; both the
     * retry runnable and MyRunable are queued here.
     */
    private Handler handler = new Handler();

    private static final String TAG = "websocket";


    @Override
    public IBinder onBind(Intent intent) {
        webUrl = intent.getStringExtra("url");

        myRunable = new MyRunable();

        webSocket = connect();
        Log.e("4897","webUrl=="+webUrl);

        // The first periodic send runs 5000 ms after binding, whether or not the socket has opened
        // by then.
        handler.postDelayed(myRunable,reconnectTimeout);

        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before closing so that a failure arriving during shutdown does not start the retry
        // loop.
        destroyed = true;
        if (webSocket != null) {
            close();
        }
        if (handler != null) {
            // A null token removes every pending runnable, which stops both the retry loop and
            // MyRunable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private WebSocket connect() {
        if (webSocket != null) {
            // The previous socket is cancelled so that only the returned socket stays live.
            webSocket.cancel();
        }
        Request req = new Request.Builder().url(webUrl).build();
        return client.newWebSocket(req, new WebSocketHandler());
    }

    public void send(String message) {
        Log.d(TAG, "send " + message);
        // With no socket, the message is dropped without any error.
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void close() {
        if (webSocket != null) {
            // onClosed checks for the reason "close" and skips reconnecting when it sees it.
            boolean shutDownFlag = webSocket.close(1000, "close");

            Log.e("4897","shutDownFlag "+shutDownFlag);
            webSocket = null;
        }
    }

    /**
     * Each call restarts the single loop. After reconnectTimeout it connects again and reposts itself
     * until onOpen sets connected.
     */
    private void reconnect() {
        if (destroyed) {
            return;
        }
        // Removing first keeps a single pending retry when onFailure or onClosed fire more than
        // once.
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, reconnectTimeout);
    }

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "reconnect...");
            // The loop ends once onOpen sets connected; otherwise it reconnects and checks again
            // every 5000 ms.
            if (!connected && !destroyed) {
                webSocket = connect(); // 重新建立连接
                handler.postDelayed(this, reconnectTimeout);
            }
        }
    };

    private WebSocketCallback webSocketCallback;

    public void setWebSocketCallback(WebSocketCallback webSocketCallback) {
        this.webSocketCallback = webSocketCallback;
    }

    public WebSocketCallback getWebSocketCallback() {
        return webSocketCallback;
    }

    private class WebSocketHandler extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(TAG, "onOpen");
            if (webSocketCallback != null) {
                webSocketCallback.onOpen();
            }
            connected = true;
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            Log.d(TAG, "onMessage " + text);
            if (webSocketCallback != null) {
                webSocketCallback.onMessage(text);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int err, String reaspon) {
            Log.e("4897", "onClosed ");

            if (webSocketCallback != null) {
                webSocketCallback.onClosed();
            }
            connected = false;

            // A close with any other reason, such as one sent by the server, starts the retry
            // loop.
            if (!reaspon.equals("close")){
                reconnect();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (t != null){
                Log.e("4897", "onFailure " + t.getMessage());
            }
            if(response!=null){
                Log.e("4897", "response " + response.message());
            }
            connected = false;
            // 开启重连
            reconnect();
        }
    }

    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    public interface WebSocketCallback {

        void onClosed();

        void onMessage(String response);

        void onOpen();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed after a start request, the system recreates the service.
        return START_STICKY;
    }

    private class MyRunable implements Runnable {
        @Override
        public void run() {
            WebSoketInfo webSoketInfo = new WebSoketInfo();
            // The message carries type 1000 and a new MsgDataBean, serialized to JSON.
            webSoketInfo.setMsgType(1000);
            webSoketInfo.setMsgData(new WebSoketInfo.MsgDataBean());

            send(JsonUtils.toJSONString(webSoketInfo));

            // Reposts itself indefinitely; only onDestroy removes it.
            handler.postDelayed(this,reconnectTimeout);
        }
    }
}
