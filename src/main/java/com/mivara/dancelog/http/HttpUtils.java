/*
 * Sends asynchronous GET or POST requests through one shared static AsyncHttpClient and adds the
 * same common parameters to every request. With no network the handler gets a STATE_NET_ERROR
 * failure and onFinish at once, and nothing is sent. Otherwise the shared client gets its retries,
 * timeout and a user agent built from the device's build and locale, the parameters are completed,
 * and the request goes out. The listener overload wraps a ResponseListener in a ResponseHandler,
 * which checks the JSON reply against the STATE_ codes defined here.
 */
package com.mivara.dancelog.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * http请求工具类
 */

public class HttpUtils {
    private static final String TAG = "info";
    /**
     * One client is shared by every call, so settings applied in sendRequest persist and affect
     * every later request.
     */
    private static AsyncHttpClient mClient  = new AsyncHttpClient();
    /**
     * ResponseHandler compares 200, 201 and 60001 with the reply's result or code field, while
     * STATE_NET_ERROR is produced here before any request is sent.
     */
    public static int STATE_SUCCESS = 200;
    public static int STATE_FAILED = 201;
    public static int STATE_NOT_LOGIN = 60001;
    public static int STATE_JSON_ERROR = -2;
    public static int STATE_NET_ERROR = -3;//无网

    /** 是否显示Log信息，debug = true */
    private static boolean showLog = true;

    public static AsyncHttpClient getClient() {
        return mClient;
    }

    public enum HttpMethod {
        GET, POST,
    }

    /**
     * 发送异步请求
     *
     * @param context
     * @param method
     * @param url
     * @param params
     * @param handler
     */
    public static void sendRequest(Context context, HttpMethod method,
                                   String url, RequestParams params, TextHttpResponseHandler handler) {
        // Connectivity is checked with the application context, not the caller's. With no network
        // the failure and finish callbacks run synchronously on the calling thread, with null
        // headers and throwable.
        if (!NetWorkUtils.isNetworkAvailable(App.getContext())) {
            if(handler != null){
                handler.onFailure(STATE_NET_ERROR, null, App.getContext().
                        getString(R.string.request_error_internet),null);
                handler.onFinish();
            }
            return;
        }
        mClient.setLoggingEnabled(true);
        // Up to 5 retries spaced 1500 ms apart; setTimeout then sets a 30000 ms timeout.
        mClient.setMaxRetriesAndTimeout(5,1500);
        mClient.setTimeout(30000);//30秒超时
        mClient.setUserAgent(getUserAgent(context));

        RequestParams requestParams = getRequestParams(params);
        if(!UrlConstants.isRelease) {
            Log.e("234", "requestParams==" + requestParams);
            Log.e("234", "url==" + url);
        }
        if (method == HttpMethod.POST) {
            mClient.post(url, requestParams, handler);
        } else {
            mClient.get(url, requestParams, handler);
        }
        printUrl(url, requestParams);

    }

    /**
     * 发送异步请求
     *
     * @param context
     * @param method
     * @param url
     * @param params
     * @param listener
     * @param extra
     */
    public static void sendRequest(Context context, HttpMethod method,
                                   String url, RequestParams params, ResponseListener listener, Object... extra) {
        // These logs run only on non-release builds, like the other isRelease-guarded ones.
        if(!UrlConstants.isRelease) {
            Log.i("LOGGING===>", url);
            Log.i("LOGGING===>", params != null ? params.toString() : "空");
            Log.i("LOGGING===>", method != null ? method.toString() : "get");
        }

        // Common parameters are merged here and again inside the other overload. The second pass
        // writes the same keys and keeps the existing token, so the result does not change.
        sendRequest(context, method, url, getRequestParams(params), new ResponseHandler(context, url, listener, extra));
    }

    private static void printUrl(String url, RequestParams params) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i("234" + "===请求地址：" + url);
        }
        if (params != null) {
            LogUtils.i("234" + "===请求参数：" + params.toString());
        }
    }

    /**
     * 获取UserAgent
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        String userAgent = null;
        if (context != null) {
            try {
                // Reads the platform's internal web_user_agent string by reflection. Any failure,
                // or a null context, falls back to the template below; the final format call fills
                // two %s slots.
                Class<?> cls = Class.forName("com.android.internal.R$string");
                Field field = cls.getDeclaredField("web_user_agent");
                userAgent = context.getString(field.getInt(null));
            } catch (Throwable ignored) {}
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 %sSafari/533.1";
        }
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        // Add version
        String version = Build.VERSION.RELEASE;
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            buffer.append("1.0");
        }
        buffer.append("; ");
        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        // Example: release 10, locale zh_CN, model M1 and build id ABC123 give "10; zh-cn; M1
        // Build/ABC123" in the first slot, and "Mobile " goes in the second.
        return String.format(userAgent, buffer, "Mobile ");
    }

    /**
     * Adds the app version, the device type and the language (zh only when the device language is
     * zh, otherwise en), changing and returning the caller's object or a new one for null. A token
     * is added only if the caller set none, so an explicit token wins.
     */
    private static RequestParams getRequestParams(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }

        params.put("app_version", AppUtils.getVersionName());//已经包含版本号
        params.put("device", "android");
        params.put("language", "zh".equals(DeviceUtils.getLanguage()) ? "zh" : "en");
        if(!params.has("token")){
            params.put("token", LoginUtils.getToken(App.getContext()));
        }

        return params;
    }
}
