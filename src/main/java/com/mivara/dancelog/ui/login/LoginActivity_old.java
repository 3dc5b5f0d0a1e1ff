/*
 * Signs a user in through WeChat or Facebook via ShareSDK, then trades the third-party identity
 * for an app token from the server. A tap on either icon is blocked until the agreement box is
 * ticked, and then asks the platform for the user through the shared listener. The listener's
 * onComplete reads the exported platform data and calls doRequestLogin, and the server reply lands
 * in onRequestSuccess. The nickname, headurl and sex fields carry the profile from onComplete to
 * onRequestSuccess, where a "REG" reply forwards them to BindPhoneActivity and any other reply
 * with a token opens MainActivity.
 */
package com.mivara.dancelog.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.model.ThirdLoginInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 此类为登录页面，展示功能包括：微信登录、注会员
 * <p>
 */
public class LoginActivity_old extends BaseActivity implements View.OnClickListener {


    /*--------------注会员模块开始-------------*/
    private CheckBox agreementCb;
    /*--------------注会员模块结束-------------*/

    private String nickname;
    private String headurl;
    private String sex;

    /**
     * One listener serves both platforms. Each callback branches on platform.getName() and posts
     * its work with runOnUiThread, so toasts, requests and screen changes happen on the main
     * thread.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            LogUtils.w("onComplete===>" + hashMap.toString());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Without a platform database there is no exported user data to read, so the
                    // attempt ends as a failure.
                    if (null == platform.getDb()) {
                        ToastUtils.show(LoginActivity_old.this, getString(R.string.login_failed));
                        return;
                    }
                    // exportData gives the stored authorization as JSON. A null bean from
                    // JsonUtils means it could not be read, and that is handled like a missing
                    // database.
                    ThirdLoginInfo tlinfo = JsonUtils.toBean(platform.getDb().exportData(), ThirdLoginInfo.class);

                    if (null == tlinfo) {
                        ToastUtils.show(LoginActivity_old.this, getString(R.string.login_failed));
                        return;
                    }

                    // These values are kept on the activity rather than only passed along, because
                    // onRequestSuccess needs them later to prefill BindPhoneActivity.
                    nickname = tlinfo.nickname;
                    headurl = tlinfo.icon;
                    sex = tlinfo.gender;
                    // WeChat logins send the unionid as sns_id plus the openid, and Facebook
                    // logins send userID with an empty openid. A platform matching neither name
                    // sends nothing and shows no message.
                    if (Wechat.NAME.equals(platform.getName())) {
                        String id = tlinfo.unionid;
                        String openId = tlinfo.openid;

                        doRequestLogin("WECHAT", id, openId, nickname, headurl, sex);


                    } else if (Facebook.NAME.equals(platform.getName())) {
                        String userId = tlinfo.userID;
                        doRequestLogin("FACEBOOK", userId, "", nickname, headurl, sex);

                    }


                }
            });

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LogUtils.w("onError===>" + throwable.getMessage());

            LogUtils.w("onError===>" + throwable.toString());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // WeChat failures are matched by the exception's simple class name. A missing
                    // client or an unsupported timeline or favorites action shows the check-WeChat
                    // hint and returns, while any other exception falls through to the generic
                    // failure toast.
                    String simpleName = throwable.getClass().getSimpleName();
                    if (Wechat.NAME.equals(platform.getName())) {
                        if ("WechatClientNotExistException".equals(simpleName)
                                || "WechatTimelineNotSupportedException".equals(simpleName)
                                || "WechatFavoriteNotSupportedException".equals(simpleName)) {
                            ToastUtils.show(LoginActivity_old.this, getString(R.string.check_wechat));
                            return;
                        }

                    } else if (Facebook.NAME.equals(platform.getName())) {
                        // For Facebook, a still-valid cached authorization is removed, so the next
                        // tap starts authorization again.
                        Platform fk = ShareSDK.getPlatform(Facebook.NAME);
                        if (fk.isAuthValid()) {
                            fk.removeAccount(true);

                        }
                    }

                    ToastUtils.show(LoginActivity_old.this, getString(R.string.login_failed));
                }
            });

        }

        @Override
        public void onCancel(Platform platform, int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(LoginActivity_old.this, getString(R.string.login_cancel));
                }
            });


        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        Log.i("tag", "...");
        findViews();
        initView();
    }

    private void findViews() {
        /*--------------微信登录模块开始-------------*/
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
        /*--------------微信登录模块结束-------------*/

        /*--------------注会员模块开始-------------*/
        agreementCb = findViewById(R.id.cb_agreement);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        /*--------------注会员模块结束-------------*/
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /*--------------微信登录模块开始-------------*/
            case R.id.iv_wechat:
                Log.i("tag", "wechat...");

                // Both login buttons refuse to start until the agreement box is ticked, and only
                // show a reminder toast.
                if (!agreementCb.isChecked()) {
                    ToastUtils.show(LoginActivity_old.this, getString(R.string.toast_check_agreement));
                    return;
                }
                doWechat();
                break;

            case R.id.iv_facebook:
                if (!agreementCb.isChecked()) {
                    ToastUtils.show(LoginActivity_old.this, getString(R.string.toast_check_agreement));
                    return;
                }
                doFacebook();
                break;
            /*--------------微信登录模块结束-------------*/

            /*--------------注会员模块开始-------------*/
            case R.id.tv_agreement:
                // The agreement page address comes from preferences under "reg_url". When it is
                // absent or empty, a data-failed toast shows and no page opens.
                String url = PreferencesUtils.getString(this, "reg_url");
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(this, getString(R.string.get_data_failed));
                    return;
                }
                startActivity(WebActivity.actionToView(this, url, getString(R.string.reg_url)));
                break;
            /*--------------注会员模块结束-------------*/
        }
    }

    /**
     * 微信登录
     */
    private void doWechat() {
        Log.i("tag", "dowechat");
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

        weixin.setPlatformActionListener(listener);
        // Passing null asks for the signed-in user's own profile. The outcome arrives later in one
        // of the listener's callbacks, not as a return value.
        weixin.showUser(null);
    }


    /*--------------facebook登录模块开始-------------*/

    private void doFacebook() {
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        facebook.SSOSetting(true);
        facebook.setPlatformActionListener(listener);
        facebook.showUser(null);


    }

    /*--------------facebook登录模块结束-------------*/

    /**
     * 后台登录接口请求
     *
     * @param snsType 登录类型
     * @param snsId   登录ID
     * @param headUrl 微信的头像地址
     * @param nick    微信的名称
     */
    private void doRequestLogin(String snsType, String snsId, String openId, String nick, String headUrl, String sex) {
        // Values are sent as onComplete read them, so a Facebook login posts an empty openid.
        RequestParams params = new RequestParams();
        params.put("sns_type", snsType);
        params.put("sns_id", snsId);
        params.put("openid", openId);
        params.put("pic", headUrl);
        params.put("username", nick);
        params.put("gender", sex);
        // The URL built here is the same string that onRequestSuccess and onRequestFailure compare
        // against to recognise this reply.
        sendRequest(getRequestUrl(UrlConstants.APP_USER_LOGIN), params, getString(R.string.progress_login));
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }


    @Override
    public void onRequestSuccess(String method, String result, Object... args) {
        super.onRequestSuccess(method, result, args);
        if (getRequestUrl(UrlConstants.APP_USER_LOGIN).equals(method)) {
            LoginInfo info = JsonUtils.toBean(result, LoginInfo.class);
            // A reply without a token counts as a failure even if it parsed. On success the token
            // is stored first, then "REG" replies go to BindPhoneActivity with the saved profile
            // and all others go to MainActivity, and finish removes the login screen.
            if (null != info && !TextUtils.isEmpty(info.token)) {
                LoginUtils.setToken(this, info.token);
                ToastUtils.show(this, getString(R.string.login_success));
                if ("REG".equals(info.type)) {
                    startActivity(BindPhoneActivity.actionToView(this, nickname, headurl, sex));
                } else {
                    startActivity(MainActivity.actionToView(this));
                }
                finish();
            } else {
                ToastUtils.show(this, getString(R.string.login_failed));
            }

        }
    }

    @Override
    public void onRequestFailure(String method, int errorNo, String errorMsg, String errorResponse, Object... args) {
        super.onRequestFailure(method, errorNo, errorMsg, errorResponse, args);
        if (getRequestUrl(UrlConstants.APP_USER_LOGIN).equals(method)) {
            // Only failures of the login request show a toast. Its text comes from
            // Utils.getRespError, which is given the login-failed string along with the error
            // number and message.
            String msg = Utils.getRespError(errorNo, errorMsg, getString(R.string.login_failed));
            ToastUtils.show(this, msg);
        }
    }

    /**
     * The Intent opens LoginActivity, not this class.
     */
    public static Intent actionToView(Context context) {
        return new Intent(context, LoginActivity.class);

    }


    private void initView() {
    }

}
