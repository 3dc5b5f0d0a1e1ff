/*
 * Turns a text HTTP reply into ResponseListener callbacks, each carrying the request URL and the
 * caller's extra arguments. Replies from the app's API are parsed as JSON. Their result code
 * chooses success, failure or a forced return to the logged-out state, and any server time and
 * server URLs in the reply are stored on App. Replies from other hosts go straight to success.
 * Transport failures, progress and finish are forwarded as they arrive.
 */
package com.mivara.dancelog.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivara.dancelog.App;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ResponseHandler extends TextHttpResponseHandler {

    private Context              context;
    private ResponseListener     listener;
    private String               url;
    private Object[]             extra;

    public ResponseHandler(Context context, String url, ResponseListener listener, Object... extra) {
        super();
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The superclass decodes the bytes to text and calls the String overload below.
        super.onSuccess(statusCode, headers, responseBody);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        String msg = "";

        String serverUrl = App.getInstance().getServerUrl();
        // A reply skips parsing only when a server URL is known and the request URL contains
        // neither it nor BASE_URL_VERSION. Until a server URL is stored, every reply is parsed.
        if(!TextUtils.isEmpty(serverUrl) && !url.contains(serverUrl)){

            if(!url.contains(UrlConstants.BASE_URL_VERSION)){
                success(responseString);
                return;
            }
        }

        // Starts as STATE_FAILED, so a reply that is not JSON, or has neither field, ends in fail.
        // If both result and code are present, code wins.
        int result = HttpUtils.STATE_FAILED;
        try {
            Log.i("LOGGING+++", url);

            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("result")) {
                result = jsonObject.optInt("result");
            }
            if (jsonObject.has("code")) {
                result = jsonObject.optInt("code");
            }
            msg = jsonObject.optString("msg");

            if("null".equals(msg)){
                msg = "";
            }

            // server_time arrives in seconds and is stored in milliseconds; for example,
            // 1700000000 becomes 1700000000000.
            long serverTime = jsonObject.optLong("server_time");
            if(serverTime > 0){
                App.getInstance().setServerTime(serverTime * 1000);
            }

            String newServerUrl = jsonObject.optString("server_url");
            if(!TextUtils.isEmpty(newServerUrl)){
                App.getInstance().setServerUrl(newServerUrl);
            }

            String imgUrl = jsonObject.optString("img_url");
            if(!TextUtils.isEmpty(imgUrl)){
                App.getInstance().setImgUrl(imgUrl);
            }

            String chatUrl = jsonObject.optString("chat_server_url");
            if(!TextUtils.isEmpty(chatUrl)){
                App.getInstance().setChatUrl(chatUrl);
            }
        } catch (Exception e) {
        }
        // On 60001 the stored visitor token replaces the user token, the role is reset to 0 and
        // social sign-ins are cleared. An Activity context is then sent to MainActivity with 2.
        // The listener gets neither success nor fail.
        if(HttpUtils.STATE_NOT_LOGIN == result){
            String visitorToken = PreferencesUtils.getString(App.getContext(), "common_visitor_token");
            LoginUtils.setToken(App.getContext(),visitorToken);
            LoginUtils.setRoleType(App.getContext(),0);
            clearMobData();
            if(context instanceof Activity){
                Activity activity = (Activity) context;
                activity.startActivity(MainActivity.actionToView(activity, 2));
                // MainActivity is not finished when it made the request, so only other activities
                // close.
                if(context instanceof MainActivity){
                    return;
                }
                activity.finish();
            }
        }else if(HttpUtils.STATE_SUCCESS == result){
            success(responseString);
        }else{
            fail(result, msg, responseString);
        }
    }

    /*
    * 清空用户数据
    * */
    private void clearMobData() {
        //清空保存的用户信息
        LoginUtils.getInstance().setLoginUser(App.getContext(),null);
        //清空登录授权
        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        if (wechatPlatform.isAuthValid()) {
            wechatPlatform.removeAccount(true);
        }
        //清空facebook授权
        Platform facebookPlatform = ShareSDK.getPlatform(Facebook.NAME);
        if (facebookPlatform.isAuthValid()) {
            facebookPlatform.removeAccount(true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        // The HTTP status and throwable are dropped. The raw body serves as both message and
        // response, with STATE_FAILED as the result.
        fail(HttpUtils.STATE_FAILED, responseString, responseString);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        if (listener != null) {
            listener.onProgress(url, bytesWritten, totalSize, extra);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (listener != null) {
            listener.onFinish(url, extra);
        }
    }

    private void success(String response) {
        if (listener != null) {
            listener.onSuccess(url, response, extra);
        }
    }

    private void fail(int result, String msg, String response) {
        if (listener != null) {
            listener.onFailure(url, result, msg, response, extra);
        }
    }

}
