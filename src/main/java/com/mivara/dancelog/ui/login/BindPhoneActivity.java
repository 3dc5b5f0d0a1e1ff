/*
 * Binds a phone number to the current account through an SMS code. The user enters a phone number
 * and taps the code label, which posts it to GET_CODE. Only when that request succeeds does a
 * java.util.Timer start a 60-second countdown. Each tick goes through runOnUiThread and MyHandler
 * to setCodeProgress, which relabels and locks the label until the count reaches zero. The bind
 * button posts phone and code to UPDATE_TEL, and on success opens MainActivity, marks the login
 * type and closes. Responses from the base class are routed by comparing their URL with each
 * endpoint's URL.
 */
package com.mivara.dancelog.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.ZoneBean;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag written into msg.what of every countdown message.
     */
    public static final int TYPE_MAS = 1;

    private boolean isSuccess = false;

    private EditText phoneEt;
    private EditText codeEt;
    private TextView tvCode;
    private Button btnLogin;

    /**
     * Created on the main thread in initView, so countdown messages are handled there.
     */
    private MyHandler myHandler;
    /**
     * A cancelled Timer cannot be scheduled again, so destroyTimer drops both references and
     * startTimer builds a fresh Timer when this one is null.
     */
    private Timer timer;
    private TimerTask timerTask;

    public static final int MAX_PROGRESS = 60;//最大时间
    /**
     * Seconds left in the countdown, changed only on the UI thread; it is rewound to MAX_PROGRESS
     * before each countdown and after a failed code request.
     */
    private int progress = MAX_PROGRESS;//倒计时进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_phone);
        findViews();
        initView();
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Rewinding first makes every countdown start from a full 60 seconds, whatever a previous
        // one left behind.
        progress = MAX_PROGRESS;
        if (timer == null) {
            timer = new Timer();
        }
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The decrement runs on the UI thread, so progress is never touched from the
                    // Timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //结束倒计时
                            if (progress == 0) {
                                progress = MAX_PROGRESS;
                            } else {
                                --progress;
                            }
                            Message msg = new Message();
                            msg.what = TYPE_MAS;
                            msg.arg1 = progress;
                            // setCodeProgress reads only arg1, so the current count travels in
                            // that field.
                            myHandler.sendMessage(msg);
                        }
                    });
                }
            };
            // The first tick runs with no delay and then every 1000 ms, so the label shows 59 at
            // once: 60 is decremented to 59 before the first message.
            timer.schedule(timerTask, 0, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * 销毁定时器
     */
    public void destroyTimer() {
        // Both fields are nulled, so a second call does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 更新获取验证码按钮的倒计时显示
     */
    public void setCodeProgress(int progress) {
        // At 59 the label is locked and shows the formatted seconds. When a tick sends 0, the
        // label goes back to the get-code text, accepts clicks again, and the timer is stopped.
        if (progress > 0) {
            tvCode.setClickable(false);
            tvCode.setText(getString(R.string.text_code_send, progress));
        } else {
            tvCode.setText(getString(R.string.text_get_code));
            tvCode.setClickable(true);
            destroyTimer();
        }
    }

    private void findViews() {
        phoneEt = findViewById(R.id.et_phone);
        codeEt = findViewById(R.id.et_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        btnLogin = (Button) findViewById(R.id.btn);
        btnLogin.setOnClickListener(this);
        // Selected only changes the button's look; clicks still reach doRequestUpdatePhone, which
        // checks the fields itself.
        btnLogin.setSelected(false);
        tvCode.setOnClickListener(this);
    }

    private void initView() {
        setTitle("");

        // Made up front; startTimer creates another only after destroyTimer has nulled this one.
        timer = new Timer();
        myHandler = new MyHandler(this);


        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is shown selected only when both fields hold text; the code field's
                // watcher below applies the same check from its side.
                if (TextUtils.isEmpty(s.toString())) {
                    btnLogin.setSelected(false);
                } else {
                    if (!TextUtils.isEmpty(codeEt.getText().toString())) {
                        btnLogin.setSelected(true);
                    } else {
                        btnLogin.setSelected(false);
                    }
                }
            }
        });

        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    btnLogin.setSelected(false);
                } else {
                    if (!TextUtils.isEmpty(phoneEt.getText().toString())) {
                        btnLogin.setSelected(true);
                    } else {
                        btnLogin.setSelected(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                doRequestUpdatePhone();
                EventUtil.onEvent("绑定手机");
                break;
            case R.id.tv_code:
                EventUtil.onEvent("发送验证码");
                doRequestGetCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void doRequestGetCode() {
        // Trimming makes a whitespace-only number count as empty, so no request is sent and no
        // countdown starts.
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, getString(R.string.check_phone_empty));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // The countdown is not started here but in onRequestSuccess, so a rejected request leaves
        // the label usable.
        sendRequest(getRequestUrl(UrlConstants.GET_CODE), params, getString(R.string.text_code_getting));
    }


    /**
     * 请求绑定手机
     */
    private void doRequestUpdatePhone() {
        // The phone is checked before the code, so with both empty only the phone message is
        // shown.
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, getString(R.string.check_phone_empty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, R.string.check_code_empty);
            return;
        }


        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("code", code);
        sendRequest(getRequestUrl(UrlConstants.UPDATE_TEL), params, getString(R.string.bind_phone_progress));
    }


    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);

        // The callback gives only the URL, so each endpoint is recognised by rebuilding its full
        // URL and comparing.
        if (getRequestUrl(UrlConstants.UPDATE_TEL).equals(url)) {
            ToastUtils.show(this, getString(R.string.bind_phone_success));
            startActivity(MainActivity.actionToView(this));
            // The login type is recorded before finish so the opened MainActivity's session sees
            // it.
            LoginUtils.getInstance().setLoginTypeLogin();
            finish();
        } else if (getRequestUrl(UrlConstants.GET_CODE).equals(url)) {
            startTimer();
        }
    }

    @Override
    public void onRequestFailure(String url, int statusCode, String errorResponse, String errorMsg, Object... args) {
        super.onRequestFailure(url, statusCode, errorResponse, errorMsg, args);

        if (getRequestUrl(UrlConstants.UPDATE_TEL).equals(url)) {
            ToastUtils.show(this, Utils.getRespError(statusCode, errorResponse, getString(R.string.bind_phone_failed)));
        } else if (getRequestUrl(UrlConstants.GET_CODE).equals(url)) {
            // The label returns to its idle text and becomes clickable, and progress is rewound so
            // the next success starts a full count.
            tvCode.setText(getString(R.string.text_get_code));
            tvCode.setClickable(true);
            progress = MAX_PROGRESS;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer before super.onDestroy keeps further ticks from posting into a
        // destroyed activity.
        destroyTimer();
        super.onDestroy();
    }

    /**
     * Builds an Intent for this activity carrying the nickname, head URL and sex as string extras.
     */
    public static Intent actionToView(final Context context, String nickname, String headUrl, String sex) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("sex", sex);
        return intent;
    }

    /**
     * Builds an Intent for this activity carrying the zone under the "selectedInfo" extra.
     */
    public static Intent actionToView(final Context context, ZoneBean.ZoneInfo info) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("selectedInfo", info);
        return intent;
    }

    public static Intent actionToView(final Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        return intent;
    }

    /**
     * Static, holding the activity weakly, so queued countdown messages do not keep the activity
     * alive; the referent is cast to BindPhoneActivity.
     */
    public static class MyHandler extends Handler {
        private WeakReference<AppCompatActivity> mContext;

        public MyHandler(AppCompatActivity context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext != null) {
                BindPhoneActivity activity = (BindPhoneActivity) mContext.get();
                // arg1 holds the seconds left from the tick that sent this message.
                activity.setCodeProgress(msg.arg1);
            }
        }
    }
}
