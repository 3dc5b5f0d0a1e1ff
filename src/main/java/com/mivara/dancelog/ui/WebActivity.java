package com.mivara.dancelog.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.views.CustomWebView;

/**
 * In-app browser with a title bar: the url extra is loaded, and the title extra is shown (when it
 * is empty, the page's own title). The page's JS object "mine" can open the shoe search
 * (device()); that flow comes back here with the status extra ("1" = data synced), which reloads
 * the page.
 */
public class WebActivity extends BaseActivity {

    private CustomWebView webView;
    private ProgressBar progressBar;
    private String title;

    public static Intent actionToView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /** Back to the open page (not a new one) with the shoe status: "0" not synced, "1" synced. */
    public static Intent actionToView(Context context, String status) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("status", status);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHideUI(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (CustomWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        initWebView();
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller wins over the page's.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.addJavascriptInterface(new MineJavascriptInterface(), "mine");
    }

    class MineJavascriptInterface {
        /** Shoe search; back or a finished sync returns to this page. */
        @JavascriptInterface
        public void device() {
            startActivity(SearchDeviceActivity.actionToView(WebActivity.this, 3));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // After a sync the page shows the new training data.
        if ("1".equals(intent.getStringExtra("status")) && webView != null) {
            webView.reload();
        }
    }

    /** Back goes through the page history first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
