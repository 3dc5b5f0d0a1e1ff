/*
 * Shows a full-screen web page in a dialog that ignores back presses and outside touches. An
 * optional close button dismisses it, and every dismissal is reported through DialogDissmissClick.
 * The constructor builds the dialog and configures the CustomWebView, but the page loads only in
 * show(), which also makes the view visible again after a load error hid it. HTML5 fullscreen
 * views are added straight to the Activity's WindowManager and removed when the page leaves
 * fullscreen. destryView releases the WebView, after which webView is null.
 */
package com.mivara.dancelog.views.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.LogUtils;

public class PalyCJWebDialog {
    private Dialog dialog;
    private View view;
    private CustomWebView webView;
    private ImageView iv_close;
    private DialogDissmissClick dialogDissmissClick;
    private ProgressBar progress;
    /**
     * Holds the view added for HTML5 fullscreen, so onHideCustomView removes that same view.
     */
    private View fullScreenView = null;
    /**
     * Taken from the Activity in initWebView and used only for the fullscreen custom view.
     */
    private WindowManager windowManager;
    private Context context;
    private String url;
    private boolean showClose;

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the dialog that show and dismiss act on; the listeners and layout from initView
     * belong to the dialog built there.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public PalyCJWebDialog(Context context, String url, boolean showClose,DialogDissmissClick dialogDissmissClick) {
        this.context = context;
        this.url = url;
        this.dialogDissmissClick = dialogDissmissClick;
        this.showClose = showClose;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_live_cj, null);
        dialog = new Dialog(this.context, R.style.DialogTheme);
        webView = view.findViewById(R.id.custom_web);
        iv_close = view.findViewById(R.id.iv_close);
        // showClose only sets visibility. When the button is hidden, the dialog closes only
        // through dialogDissmiss or the dialog returned by getDialog, because cancelling is
        // disabled.
        if(showClose){
            iv_close.setVisibility(View.VISIBLE);
        }else {
            iv_close.setVisibility(View.GONE);
        }
        progress = view.findViewById(R.id.progress);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogDissmissClick != null)
                    dialogDissmissClick.dissMissClick();
            }
        });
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
            // From Android P, short-edges cutout mode lets the window extend into the display
            // cutout, and the layout flags draw content under the system bars.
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
     * Hides the status and navigation bars on the given view. From KitKat on, the immersive sticky
     * flag lets a swipe reveal them only briefly before they hide again.
     */
    private void fullScreen(View view) {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * 为WebView设置
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Requires context to be an Activity; the cast fails otherwise.
        windowManager = ((Activity)context).getWindowManager();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);//支持页面缩放
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // getUserAgent reads the agent from webView, so webView must already be assigned here.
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

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View v, CustomViewCallback callback) {
                // The fullscreen view goes into its own application window above the dialog, and
                // fullScreen then hides the system bars on it.
                windowManager.addView(v, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION));
                fullScreen(v);
                fullScreenView = v;
            }

            @Override
            public void onHideCustomView() {
                // Removes the view saved in onShowCustomView and clears the reference for the next
                // fullscreen request.
                windowManager.removeViewImmediate(fullScreenView);
                fullScreenView = null;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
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
                LogUtils.E("234","errorCode=="+errorCode);
                // These codes are WebViewClient's host lookup, connect, timeout, unsupported
                // scheme and SSL handshake errors; for them the page is hidden until the next
                // show(). The null check covers errors arriving after destryView.
                if (errorCode == -2 || errorCode == -8 || errorCode == -11 || errorCode == -6
                        || errorCode == -10){
                    ((Activity)context).runOnUiThread(() -> {
                        if(webView!=null)
                            webView.setVisibility(View.GONE);
                    });
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Format: the default agent directly followed by "Android", then the release, brand and model
     * joined by "/". After that come "mivara/dancelog", a space and the app version name.
     */
    private String getUserAgent() {
        // Reads the agent currently set, so calling this after setUserAgentString would append the
        // suffix a second time.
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

    public void show(){
        if(context!=null&&dialog!=null&&!dialog.isShowing()){
            // The URL loads on every show, not at construction, so each showing starts the page
            // fresh.
            dialog.show();
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            LogUtils.E("567","url==="+url);
        }
    }

    /**
     * Returns false when no dialog exists.
     */
    public boolean dialogIsShowing(){
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public interface DialogDissmissClick{
        void dissMissClick();
    }

    /**
     * Pauses before destroying; afterwards webView is null, so show must not be called again.
     */
    public void destryView(){
        if(webView!=null){
            webView.onPause();
            webView.destroy();
            webView = null;
        }
    }

    public void dialogDissmiss(){
        // Dismissing fires the dismiss listener and so dissMissClick.
        if(context!=null&&dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
