/*
 * Base class for helpers that are not screens but still call the server. sendRequest posts through
 * HttpUtils and registers this object as the listener. The ResponseListener callbacks onSuccess
 * and onFailure pass straight through to the overridable onRequestSuccess and onRequestFailure,
 * and the extra values travel along unchanged. onFinish and onProgress do nothing.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.App;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;

/**
 * 不是页面的类（例如 BuluthUtils）发接口请求用的基类：sendRequest 发 POST，
 * 结果回到 onRequestSuccess / onRequestFailure，子类覆盖它们按 url 区分请求。
 */
public class RequestNetWorkUtils implements ResponseListener {

    private final Context mContext;

    public RequestNetWorkUtils(Context context) {
        this.mContext = context;
    }

    /** 服务器地址（App 里的，配置还没返回时用默认地址）+ path。 */
    public String getRequestUrl(String path) {
        // Checking App.getInstance() for null lets this run before the application object exists.
        // A missing or empty server URL falls back to BASE_URL_VERSION. The path is appended with
        // no separator, so path "user/info" gives BASE_URL_VERSION + "user/info".
        String serverUrl = App.getInstance() == null ? null : App.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlConstants.BASE_URL_VERSION;
        }
        return serverUrl + path;
    }

    /** extra 原样带回回调，用来区分同一个 url 的不同请求。 */
    public void sendRequest(String url, RequestParams params, Object... extra) {
        // A null context given to the constructor is replaced by App.getContext() each time a
        // request is sent.
        HttpUtils.sendRequest(mContext != null ? mContext : App.getContext(), HttpUtils.HttpMethod.POST,
                url, params, this, extra);
    }

    public void onRequestSuccess(String url, String result, Object... extra) {
        LogUtils.i("onRequestSuccess: " + url);
    }

    public void onRequestFailure(String url, int code, String msg, String result, Object... extra) {
        LogUtils.i("onRequestFailure: " + url + " code=" + code + " msg=" + msg);
    }

    @Override
    public void onSuccess(String url, String response, Object... extra) {
        onRequestSuccess(url, response, extra);
    }

    @Override
    public void onFailure(String url, int result, String msg, String response, Object... extra) {
        onRequestFailure(url, result, msg, response, extra);
    }

    @Override
    public void onFinish(String url, Object... extra) {
    }

    @Override
    public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
    }
}
