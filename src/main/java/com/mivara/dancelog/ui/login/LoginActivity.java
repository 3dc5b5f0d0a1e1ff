/*
 * Signs a user in with a WeChat account through ShareSDK once the agreement box is ticked, or lets
 * them enter the app without signing in. The shared listener copies the profile out of the
 * platform's stored data and posts it to the login endpoint. The nickname, avatar and gender it
 * keeps in fields are handed to the phone-binding screen later. A login reply stores the token and
 * user, requests the role type, and routes by its type field. The show_back extra decides whether
 * a back arrow replaces the personal entry, and whether a finished login posts an event instead of
 * opening the main screen.
 */
package com.mivara.dancelog.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.event.LoginComment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.model.RoleTypeInfo;
import com.mivara.dancelog.model.ThirdLoginInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
  private TextView tv_person;
  private ImageView im_back;
  /**
   * Read from the intent in onCreate; it is false when the screen is opened through the
   * no-argument actionToView.
   */
  private boolean show_back = false;
  private TextView tv_screte;
  private CheckBox agreementCb;
  /**
   * Profile from the last completed third-party authorization. onComplete sets it, and the login
   * reply passes it to BindPhoneActivity.
   */
  private String nickname, headurl, sex;

  @Override
  protected boolean showTitleBar() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setSendService(false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    // Must be read before findViews, which uses it to choose between the back arrow and the
    // personal entry.
    show_back = getIntent().getBooleanExtra("show_back", false);
    findViews();
    initView();
  }

  private void findViews() {
    tv_person = findViewById(R.id.tv_person);
    findViewById(R.id.ll_login).setOnClickListener(this);
    findViewById(R.id.tv_login).setOnClickListener(this);
    findViewById(R.id.tv_person).setOnClickListener(this);
    im_back = findViewById(R.id.im_back);
    if (show_back) {
      im_back.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE hides the personal entry but keeps its space in the layout.
      tv_person.setVisibility(View.INVISIBLE);
    } else {
      im_back.setVisibility(View.GONE);
      tv_person.setVisibility(View.VISIBLE);
    }
    findViewById(R.id.im_back).setOnClickListener(v -> finish());
    findViewById(R.id.tv_screte).setOnClickListener(this);
    agreementCb = findViewById(R.id.cb_agreement);
    findViewById(R.id.tv_agreement).setOnClickListener(this);
  }

  private void initView() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ll_login://微信登录
    case R.id.tv_login:
      // Both login views share this branch. The analytics event is recorded even when the
      // agreement check then stops the login.
      EventUtil.onEvent("登录");
      if (!agreementCb.isChecked()) {
        ToastUtils.show(this, getString(R.string.toast_check_agreement));
        return;
      }
      doWechat();
      break;
    case R.id.tv_person://个人
      if (!agreementCb.isChecked()) {
        ToastUtils.show(this, getString(R.string.toast_check_agreement));
        return;
      }
      // The personal entry opens the main screen without any login request and closes this one.
      startActivity(MainActivity.actionToView(this));
      finish();
      break;
    case R.id.tv_agreement:
      // Both document links read their URL from preferences. When the URL is missing or empty, a
      // toast is shown instead of the web page.
      String reg_url = PreferencesUtils.getString(this, "reg_url");
      if (TextUtils.isEmpty(reg_url)) {
        ToastUtils.show(this, getString(R.string.get_data_failed));
        return;
      }
      startActivity(WebActivity.actionToView(this, reg_url, "用户协议"));
      break;
    case R.id.tv_screte:
      String url = PreferencesUtils.getString(this, "user_private");
      if (TextUtils.isEmpty(url)) {
        ToastUtils.show(this, getString(R.string.get_data_failed));
        return;
      }
      startActivity(WebActivity.actionToView(this, url, "隐私政策"));
    default:
      break;
    }
  }

  /**
   * 微信认证
   */
  private void doWechat() {
    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
    wechat.setPlatformActionListener(listener);
    // showUser authorizes when needed (one onComplete, one login request). The outcome is
    // reported through listener, which switches to the UI thread.
    wechat.showUser(null);
  }

  /**
   * 第三方认证
   */
  private void doFacebook() {
    Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
    facebook.SSOSetting(true);
    facebook.setPlatformActionListener(listener);
    facebook.showUser(null);
  }

  PlatformActionListener listener = new PlatformActionListener() {
    @Override
    public void onError(Platform platform, int i, final Throwable throwable) {
      LogUtils.w("onError===>" + throwable.getMessage());
      LogUtils.w("onError===>" + throwable.toString());
      LogUtils.i("hrx", "--" + throwable.getMessage());
      Log.i("tag", "onError,,");
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The error is classified by the exception's simple class name. The three WeChat names
          // listed get the check-WeChat message and skip the generic failure toast.
          String name = throwable.getClass().getSimpleName();
          if (Wechat.NAME.equals(platform.getName())) {
            if ("WechatClientNotExistException".equals(name) || "WechatTimelineNotSupportedException".equals(name) || "WechatFavoriteNotSupportedException".equals(name)) {
              ToastUtils.show(LoginActivity.this, getString(R.string.check_wechat));
              return;
            }
          } else if (Facebook.NAME.equals(platform.getName())) {
            // For Facebook, a still-valid stored authorization is removed so the next attempt
            // starts fresh. The generic failure toast follows.
            Platform p = ShareSDK.getPlatform(Facebook.NAME);
            if (p.isAuthValid()) {
              p.removeAccount(true);
            }
          }

          ToastUtils.show(LoginActivity.this, getString(R.string.login_failed));
        }
      });
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
      Log.i("tag", "onComplete");
      LogUtils.i("hrx", "--" + hashMap.toString());
      LogUtils.w("onComplete===>" + hashMap.toString());
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

          // The hashMap is only logged. The profile is read from the platform's own stored data,
          // exported and parsed into ThirdLoginInfo.
          if (platform.getDb() == null) {
            ToastUtils.show(LoginActivity.this, getString(R.string.login_failed));
            return;
          }
          ThirdLoginInfo thirdLoginInfo = JsonUtils.toBean(platform.getDb().exportData(), ThirdLoginInfo.class);
          if (thirdLoginInfo == null) {
            ToastUtils.show(LoginActivity.this, getString(R.string.login_failed));
            return;
          }
          nickname = thirdLoginInfo.nickname;
          headurl = thirdLoginInfo.icon;
          sex = thirdLoginInfo.gender;
          // 微信登录
          if (Wechat.NAME.equals(platform.getName())) {
            Log.i("tag", "onComplete,," + platform.getName());
            // WeChat sends unionid as sns_id and sends openid separately. Facebook sends its
            // userID with an empty openid. A platform matching neither name sends no request.
            String id = thirdLoginInfo.unionid;
            String openid = thirdLoginInfo.openid;
            doRequestLogin("WECHAT", id, openid, nickname, headurl, sex);
          }
          // FACEBOOK登录
          else if (Facebook.NAME.equals(platform.getName())) {
            Log.i("tag", "onComplete," + platform.getName());
            String userID = thirdLoginInfo.userID;
            doRequestLogin("FACEBOOK", userID, "", nickname, headurl, sex);
          }
        }
      });
    }

    @Override
    public void onCancel(Platform platform, int i) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ToastUtils.show(LoginActivity.this, getString(R.string.login_cancel));
        }
      });
    }
  };

  /**
   * 登录请求
   *
   * @param snsType
   *          平台来源： WECHAT FACEBOOK
   * @param snsId
   *          用户唯一标识 微信登录时，此字段为 unionid
   * @param openId
   *          设备唯一标识, 微信登录时，此字段为 openid，FACEBOOK 为空
   * @param userName
   *          微信昵称
   * @param picUrl
   *          用户头像url
   * @param sex
   *          性别
   */
  private void doRequestLogin(String snsType, String snsId, String openId, String userName, String picUrl, String sex) {
    RequestParams params = new RequestParams();
    params.put("sns_type", snsType);
    params.put("sns_id", snsId);
    params.put("openid", openId);
    params.put("pic", picUrl);
    params.put("username", userName);
    params.put("gender", sex);
    sendRequest(getRequestUrl(UrlConstants.APP_USER_LOGIN), params, getString(R.string.progress_login));
  }

  /**
   * 获取角色类型
   *
   * @param token
   */
  public void doRequestRole(String token) {
    RequestParams params = new RequestParams();
    params.put("token", token);
    // Sent without a progress message. When its reply arrives, it overwrites the role type stored
    // from the login reply.
    sendRequest(getRequestUrl(UrlConstants.GET_ROLE_TYPE), params);
  }

  @Override
  public void onRequestSuccess(String url, String data, Object... objs) {
    super.onRequestSuccess(url, data, objs);
    Log.i("tag", url + "," + UrlConstants.APP_USER_LOGIN);
    if (getRequestUrl(UrlConstants.APP_USER_LOGIN).equals(url)) {
      LoginInfo info = JsonUtils.toBean(data, LoginInfo.class);
      LogUtils.E("tag", info + "");
      if (info != null) {
        // The token is stored and the role request sent only when the reply carries a non-empty
        // token.
        if (!TextUtils.isEmpty(info.token)) {
          LoginUtils.setToken(this, info.token);
          doRequestRole(info.token);
          Log.i("tag", "1info.token");
        }
        // Avatar and nickname are copied into the App instance only when present, so empty values
        // never clear earlier ones.
        if (info.getParamlist() != null) {// 提取头像和昵称
          if (!TextUtils.isEmpty(info.getParamlist().getPic())) {
            App.getInstance().setHeaderUrl(info.getParamlist().getPic());
          }

          if (!TextUtils.isEmpty(info.getParamlist().getUsername())) {
            App.getInstance().setUserName(info.getParamlist().getUsername());
          }
        }
        Log.i("tag", "1info.tokenww");
        LoginUtils.setRoleType(this, info.getRole_type());
        LoginUtils.getInstance().setLoginUser(this, info);
        // 导向手机绑定界面
        if ("UNBOUND".equals(info.type)) {
          Log.i("tag", "1info.UNBOUND");
          startActivity(BindPhoneActivity.actionToView(this, nickname, headurl, sex));
        }
        // 登录成功
        else if ("LOGIN".equals(info.type)) {
          Log.i("tag", "1info.LOGIN");
          ToastUtils.show(this, getString(R.string.login_success));
          // When opened with show_back, the caller is told through an EventBus LoginComment(true)
          // post instead of a new main screen. Both cases finish this screen.
          if (show_back) {
            EventBus.getDefault().post(new LoginComment(true));
          } else {
            startActivity(MainActivity.actionToView(this));
          }
          finish();
        }else if("REG".equals(info.type)){
          Log.i("tag", "1info.REG");
          startActivity(BindPhoneActivity.actionToView(this, nickname, headurl, sex));
        }
      } else {
        // A reply that cannot be parsed counts as a failed login.
        ToastUtils.show(this, getString(R.string.login_failed));
      }
    }
    else if (getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(url)) {// 查询角色类型
      RoleTypeInfo roleTypeInfo = JsonUtils.toBean(data, RoleTypeInfo.class);
      // A missing reply or data leaves the earlier stored role type in place.
      if (roleTypeInfo == null || roleTypeInfo.getData() == null) {
        return;
      }
      LoginUtils.setRoleType(this, roleTypeInfo.getData().getRole_type());
    }
  }

  @Override
  public void onRequestFailure(String url, int httpStatusCode, String errorResponse, String responseString, Object... objs) {
    super.onRequestFailure(url, httpStatusCode, errorResponse, responseString, objs);
    // Only login failures are shown. A failed role request stays silent, and the role from the
    // login reply remains.
    if (getRequestUrl(UrlConstants.APP_USER_LOGIN).equals(url)) {
      ToastUtils.show(this, Utils.getRespError(httpStatusCode, errorResponse, getString(R.string.login_failed)));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes the screen directly instead of going through the default key handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  public static Intent actionToView(Context context) {
    return new Intent(context, LoginActivity.class);
  }

  public static Intent actionToView(Context context, boolean show_back) {
    Intent intent = new Intent(context, LoginActivity.class);
    // Sets the extra that onCreate reads into show_back.
    intent.putExtra("show_back", show_back);
    return intent;
  }
}
