/*
 * Shows a full-screen web page in a dialog that back presses and outside touches close. A button
 * opens match_url, combined with the login token, in WebFullActivity. The constructor builds the
 * dialog and configures the CustomWebView with the app's user agent. The page loads only in
 * show(), which also unhides the view after a load error hid it. There is no dismiss callback, so
 * callers learn the state through dialogIsShowing. destryView releases the WebView, leaving
 * webView null.
 */
package com.mivara.dancelog.views.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivara.dancelog.R;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;

public class PalyLiveWebDialog {
    private Dialog dialog;
    private View view;
    private CustomWebView webView;
    private ImageView iv_close;
    private ProgressBar progress;
    private Context context;
    private String url;
    /**
     * Target of the lanspace_sc button, kept apart from url, which the dialog itself shows.
     */
    private String match_url;
    private ImageView lanspace_sc;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public PalyLiveWebDialog(Context context, String url,String match_url) {
        this.context = context;
        this.url = url;
        this.match_url = match_url;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_for_paly_live, null);
        dialog = new Dialog(this.context, R.style.DialogTheme);
        webView = view.findViewById(R.id.custom_web);
        iv_close = view.findViewById(R.id.iv_close);
        lanspace_sc = view.findViewById(R.id.lanspace_sc);
        lanspace_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtil.onEvent("直播间横屏进入赛程");
                // The URL is built at click time, so it uses the token current then rather than
                // one from construction.
                String url = UrlConstants.getMallUrls(match_url, LoginUtils.getToken(context));
                // Starts the activity from context while this dialog stays open behind it.
                context.startActivity(WebFullActivity.actionToView(context, url,"", true));
            }
        });
        progress = view.findViewById(R.id.progress);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        initWebView();
        //重新启动定时器
        webView.resumeTimers();
        webView.onResume();
        iv_close.setOnClickListener(v -> dialog.dismiss());

        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            // The fullscreen flag hides the status bar, and the zero padding and transparent
            // background let content fill the window edge to edge.
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //去除window原有的padding
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            mWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            //设置宽高
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height =WindowManager.LayoutParams.MATCH_PARENT;
            // From Android P, short-edges cutout mode extends the window into the display cutout,
            // and the layout flags draw content under the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp1 = mWindow.getAttributes();
                lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mWindow.setAttributes(lp1);
                mWindow.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Applied last so the MATCH_PARENT width and height take effect.
            mWindow.setAttributes(lp);
        }
    }

    /**
     * 为WebView设置
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // getUserAgent reads the agent from webView, so webView must already be assigned here.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);//支持页面缩放
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString(getUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportMultipleWindows(false);
        // No cache, so each show fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A plain chrome client, so fullscreen requests from the page get the platform's default
        // handling.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.E("234", "errorCode==" + errorCode);
                // These codes are WebViewClient's host lookup, connect, timeout, unsupported
                // scheme and SSL handshake errors; for them the page is hidden until the next
                // show(). The null check covers errors arriving after destryView.
                if (errorCode == -2 || errorCode == -8 || errorCode == -11 || errorCode == -6
                        || errorCode == -10) {
                    ((Activity) context).runOnUiThread(() -> {
                        if (webView != null)
                            webView.setVisibility(View.GONE);
                    });
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Builds on the agent read at call time: the default agent directly followed by "Android", a
     * space, then release, brand, model, "mivara" and "dancelog" joined by "/", a space and the
     * app version name.
     */
    private String getUserAgent() {
        return new StringBuffer()
                .append(webView.getSettings().getUserAgentString())
                .append("Android").append(" ")
                .append(Build.VERSION.RELEASE)
                .append("/").append(Build.BRAND)
                .append("/").append(Build.MODEL)
                .append("/").append("mivara")
                .append("/").append("dancelog")
                .append(" ").append(AppUtils.getVersionName())
                .toString();
    }

    public void show() {
        // The URL loads on every show, not at construction, so each showing starts the page fresh.
        if (context != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            LogUtils.E("567", "url===" + url);
        }
    }

    public boolean dialogIsShowing() {
        // Returns false when no dialog exists.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }


    public void destryView() {
        // Pauses before destroying; afterwards webView is null, so show must not be called again.
        if (webView != null) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }
    }

    public void dialogDissmiss() {
        // Only dismisses a dialog that is showing, so repeated calls are harmless.
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
