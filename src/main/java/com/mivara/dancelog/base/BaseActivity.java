package com.mivara.dancelog.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.RequestParams;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.http.HttpUtils;
import com.mivara.dancelog.http.ResponseListener;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.service.ChatService;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;

/**
 * Base of the app's screens.
 * - Title bar: every layout given to setContentView is put under a Toolbar (back arrow, the text of
 *   setTitle, the menu of getMenuResId). The bar is hidden when showTitleBar() returns false.
 * - Requests: sendRequest posts through HttpUtils; the answers come back to onRequestSuccess /
 *   onRequestFailure / onRequestProgress / onRequestFinish with the url and the extra values
 *   unchanged. sendRequest(url, params, dialogText, extras...) shows a non-empty text in a progress
 *   dialog while the request runs and hands back only the extras after it.
 * - setHideUI(false) / setSendService(false) must be called before super.onCreate.
 */
public class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {

    protected Context mContext;
    /** Paging state shared with the list screens. */
    public int currentPage = 1;
    public int total;
    public int totalPage;
    /** Dialog of the running request; subclasses may also create, show and replace it. */
    public ProgressDialog progressDialog;
    protected Handler handler = new Handler(Looper.getMainLooper());

    private Toolbar toolbar;
    private CharSequence titleText;
    /** The dialog sendRequest opened, so a finished request only closes its own dialog. */
    private ProgressDialog requestDialog;
    private String requestDialogText;
    /** The dialog of the request whose finish is being handled, null for one without a dialog. */
    private ProgressDialog finishingDialog;
    /** false: the navigation bar stays (screens with text input); set before super.onCreate. */
    protected boolean hideUI = true;
    private boolean sendService = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (hideUI) {
            Utils.hideBottomUIMenu(this);
        }
        // Keeps the chat socket up while the app is used; splash and login screens opt out.
        if (sendService) {
            try {
                startService(new Intent(this, ChatService.class));
            } catch (Exception e) {
                LogUtils.e("start ChatService failed: " + e.getMessage());
            }
        }
    }

    /** false: the navigation bar is not hidden (screens with text input). */
    public void setHideUI(boolean hideUI) {
        this.hideUI = hideUI;
    }

    /** false: the chat service is not started (screens shown before login). */
    public void setSendService(boolean sendService) {
        this.sendService = sendService;
    }

    //region 标题栏
    protected boolean showTitleBar() {
        return true;
    }

    /** Menu shown in the title bar, 0 for none. */
    public int getMenuResId() {
        return 0;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = createRoot();
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        addContent(root, content);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = createRoot();
        addContent(root, view);
    }

    private LinearLayout createRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = createToolbar();
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()));
        return root;
    }

    /** The content fills the space under the title bar unless its root wraps its height. */
    private void addContent(LinearLayout root, View content) {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        super.setContentView(root);
    }

    private Toolbar createToolbar() {
        Toolbar bar = new Toolbar(this);
        bar.setBackgroundColor(getResources().getColor(R.color.white));
        bar.setTitleTextColor(getResources().getColor(R.color.text_dark_gray));
        bar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (titleText != null) {
            bar.setTitle(titleText);
        }
        if (getMenuResId() != 0) {
            bar.inflateMenu(getMenuResId());
        }
        bar.setOnMenuItemClickListener(this);
        bar.setVisibility(showTitleBar() ? View.VISIBLE : View.GONE);
        return bar;
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
    //endregion

    //region 音频焦点
    private AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i("audio focus: " + focusChange);
        }
    };

    /** Takes the audio focus for this screen's own playback, so background music pauses. */
    public void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void releaseAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }
    //endregion

    //region 网络请求
    /** Server address (App, or the default api host before the config answered) + path. */
    public String getRequestUrl(String url) {
        String serverUrl = App.getInstance() == null ? null : App.getInstance().getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = UrlConstants.BASE_URL_VERSION;
        }
        return serverUrl + url;
    }

    public void sendRequest(String url, RequestParams params, Object... data) {
        ProgressDialog before = requestDialog;
        if (data != null && data.length > 0 && data[0] instanceof String && !TextUtils.isEmpty((String) data[0])) {
            showRequestDialog((String) data[0]);
        }
        HttpUtils.sendRequest(this, HttpUtils.HttpMethod.POST, url, params, listenerFor(requestDialog != before ? requestDialog : null), data);
    }

    /** A dialog text, then the extras: the text is shown while the request runs, only the extras come back. */
    public void sendRequest(String url, RequestParams params, String dialogText, Object... data) {
        ProgressDialog before = requestDialog;
        if (!TextUtils.isEmpty(dialogText)) {
            showRequestDialog(dialogText);
        }
        HttpUtils.sendRequest(this, HttpUtils.HttpMethod.POST, url, params, listenerFor(requestDialog != before ? requestDialog : null), data);
    }

    /** Listener of one request: on finish it marks the dialog that request opened. */
    private ResponseListener listenerFor(final ProgressDialog dialog) {
        return new ResponseListener() {
            @Override
            public void onSuccess(String url, String response, Object... extra) {
                responseListener.onSuccess(url, response, extra);
            }

            @Override
            public void onFailure(String url, int result, String msg, String response, Object... extra) {
                responseListener.onFailure(url, result, msg, response, extra);
            }

            @Override
            public void onFinish(String url, Object... extra) {
                ProgressDialog previous = finishingDialog;
                finishingDialog = dialog;
                try {
                    responseListener.onFinish(url, extra);
                } finally {
                    finishingDialog = previous;
                }
            }

            @Override
            public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
                responseListener.onProgress(url, bytesWritten, totalSize, extra);
            }
        };
    }

    private void showRequestDialog(String text) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtils.progress(this, text);
        requestDialog = progressDialog;
        requestDialogText = text;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Routes the answers of HttpUtils to the onRequest* callbacks. */
    protected final ResponseListener responseListener = new ResponseListener() {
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
            onRequestFinish(url, extra);
        }

        @Override
        public void onProgress(String url, long bytesWritten, long totalSize, Object... extra) {
            onRequestProgress(url, bytesWritten, totalSize, extra);
        }
    };

    public void onRequestSuccess(String url, String response, Object... data) {
        LogUtils.i("onRequestSuccess: " + url);
    }

    /** Same order as ResponseListener.onFailure: code, then the server msg, then the raw body. */
    public void onRequestFailure(String url, int code, String msg, String response, Object... data) {
        LogUtils.i("onRequestFailure: " + url + " code=" + code + " msg=" + msg);
    }

    /** Upload progress: the request dialog shows the percentage after its text. */
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... data) {
        if (requestDialog != null && requestDialog == progressDialog && requestDialog.isShowing() && totalSize > 0) {
            TextView tv = (TextView) requestDialog.findViewById(R.id.tv);
            if (tv != null) {
                int percent = (int) Math.min(100, bytesWritten * 100 / totalSize);
                tv.setText(requestDialogText + "（" + percent + "%）");
            }
        }
    }

    /** Closes the request's dialog unless a subclass has replaced it meanwhile. */
    public void onRequestFinish(String url, Object... data) {
        if (requestDialog != null && requestDialog == progressDialog && requestDialog == finishingDialog) {
            dismissProgressDialog();
            requestDialog = null;
        }
    }
    //endregion

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
