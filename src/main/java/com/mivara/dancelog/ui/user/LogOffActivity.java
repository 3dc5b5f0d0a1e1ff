/*
 * Lets the user delete their account behind a confirmation dialog. Confirming posts an
 * empty-parameter request to LOGOUT. On success the session token is replaced by the visitor token
 * stored in preferences and the role is reset to 0. The saved user and any valid WeChat or
 * Facebook authorization are cleared, then MainActivity starts and this screen closes. On failure
 * the server's message is shown when the raw response parses as BaseResult.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

public class LogOffActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, LogOffActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_off_activity);
        findViews();
        initView();
    }

    private void findViews() {
        findViewById(R.id.log_off_cancal).setOnClickListener(this);
        findViewById(R.id.log_off_submit).setOnClickListener(this);
    }
    @Override
    public void onRequestSuccess(String url, String responseString, Object... args) {
        super.onRequestSuccess(url, responseString, args);
        if (getRequestUrl(UrlConstants.LOGOUT).equals(url)) {
            // Replaces the account token with the visitor token saved in preferences under
            // "common_visitor_token".
            LoginUtils.setToken(this, PreferencesUtils.getString(App.getContext(),"common_visitor_token"));
            LoginUtils.setRoleType(this, 0);
            clearMobData();
            startActivity(MainActivity.actionToView(this, 2));
            ToastUtils.show(this, "注销成功");
            finish();
        }
    }
    @Override
    public void onRequestFailure(String url, int code, String responseString, String originalResponse, Object... args) {
        super.onRequestFailure(url, code, responseString, originalResponse, args);
        if (getRequestUrl(UrlConstants.LOGOUT).equals(url)) {
            // originalResponse is parsed rather than responseString; if it does not parse, no
            // toast is added beyond the base class handling.
            BaseResult res = JsonUtils.toBean(originalResponse, BaseResult.class);
            if (res != null) {
                ToastUtils.show(this, res.getMsg());
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // log_off_cancal opens the confirmation dialog, and only its sure button sends the
            // request; the dialog's other clicks do nothing here.
            case R.id.log_off_cancal:
                final ExitLiveDialog dialog=new ExitLiveDialog(LogOffActivity.this,R.style.mydialog);
                dialog.createDialog();
                dialog.setTv_cancel("取消注销");
                dialog.setTv_sure("确认注销");
                dialog.setTv_title("是否确认注销账号？");
                dialog.setOnClick(new ExitLiveDialog.OnClick() {
                    @Override
                    public void onSure(View v) {
                        doRequesLogOff();
                    }

                    @Override
                    public void onClick(View v, boolean isTCVVisible) {

                    }
                });
                dialog.show();
                break;
            // log_off_submit only closes this screen, without any request.
            case R.id.log_off_submit:
                finish();
                break;
        }
    }
    /**
     * The result comes back in onRequestSuccess or onRequestFailure under the LOGOUT URL.
     */
    public void doRequesLogOff(){
        RequestParams params = new RequestParams();
        sendRequest(getRequestUrl(UrlConstants.LOGOUT), params);
    }

    private void initView() {
        setTitle("注销账号");
    }
    /**
     * Drops the saved login user, then revokes WeChat and Facebook authorizations that are still
     * valid; platforms without valid auth are left untouched.
     */
    private void clearMobData() {
        LoginUtils.getInstance().setLoginUser(this, null);
        //微信登录
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        //facebook登录
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        if (facebook.isAuthValid()) {
            facebook.removeAccount(true);
        }
    }
}
