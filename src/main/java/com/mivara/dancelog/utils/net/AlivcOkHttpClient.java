/*
 * Gives the app one shared OkHttpClient, with a 15 s connect timeout and a 30 s read timeout, for
 * asynchronous GET requests.
 */
package com.mivara.dancelog.utils.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 共用的 OkHttp 客户端，直接拉取不走应用接口格式的地址（例如城市列表 JSON）。
 * 回调在 OkHttp 的后台线程里。
 */
public class AlivcOkHttpClient {

    private final OkHttpClient client;

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches Holder, and class
     * initialisation makes that thread-safe without locking.
     */
    private static class Holder {
        private static final AlivcOkHttpClient INSTANCE = new AlivcOkHttpClient();
    }

    private AlivcOkHttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static AlivcOkHttpClient getInstance() {
        return Holder.INSTANCE;
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        // Network failures go to onFailure, and every response that arrives goes to onResponse,
        // including non-2xx ones; a malformed url makes Request.Builder throw here instead.
        client.newCall(request).enqueue(callback);
    }
}
