/*
 * Opens a full-screen web page whose URL comes from the "url" extra that start sets. onCreate
 * applies a transparent immersive bar, finds the web view and progress bar, configures the
 * settings through initWebView, and then loads the URL. The WebViewClient shows the progress bar
 * when a page starts, hides it when the page finishes, and logs the error code when a load fails.
 * The user agent is built after the web view is found, because it extends that view's own default
 * agent string.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.LogUtils;

public class MyWebActivity extends BaseActivity {
    private CustomWebView webView;
    private ProgressBar progress;

    /**
     * Stores the caller's URL under the "url" key, which onCreate reads back and passes to
     * loadUrl.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_paly_live);
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentBar()
                .statusBarDarkFont(true)
                .init();
        webView = findViewById(R.id.custom_web);
        progress = findViewById(R.id.progress);
        // initWebView runs before loadUrl, so the first request already carries the custom user
        // agent and the no-cache mode.
        initWebView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * The WebView's default agent is followed by app tokens with no separator before "Android". It
     * reads as "<default>Android <release>/<brand>/<model>/mivara/dancelog <versionName>".
     */
    private String getUserAgent() {
        StringBuffer str = new StringBuffer();
        str.append(webView.getSettings().getUserAgentString());
        str.append("Android");
        str.append(" ");
        str.append(Build.VERSION.RELEASE);
        str.append("/");
        str.append(Build.BRAND);
        str.append("/");
        str.append(Build.MODEL);
        str.append("/");
        str.append("mivara");
        str.append("/");
        str.append("dancelog");
        str.append(" ");
        str.append(AppUtils.getVersionName());
        return str.toString();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Text zoom is pinned at 100 percent while pinch-zoom support stays enabled.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        // A wide viewport together with overview mode makes pages use their viewport meta tag and
        // open zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Replaces the agent with the default string followed by the app tokens that getUserAgent
        // appends.
        webSettings.setUserAgentString(getUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);


        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        webSettings.setSupportMultipleWindows(false);
        // LOAD_NO_CACHE sends every load to the network instead of serving cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The mixed-content setting exists only from API 21 on, so the call is guarded. With
        // NEVER_ALLOW, an https page will not load http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The progress bar appears at every page start and hides at every finish, so it follows
        // in-page navigations as well as the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.E("234", "errorCode==" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

}
