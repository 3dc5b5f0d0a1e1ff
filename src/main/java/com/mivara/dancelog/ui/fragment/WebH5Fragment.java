/*
 * Shows a piece of HTML body markup inside a WebView that is built in code and placed into a
 * layout container. The markup comes either from the "data" argument set by newInstance(String) or
 * from load(String), and getHtmlData wraps it in a full page with a device-width viewport and a
 * style that keeps images within the page width. After onViewCreated creates the view, initWebView
 * applies the settings and calls load(), which installs the WebViewClient and loads the stored
 * markup. setUserVisibleHint repeats that setup each time the page becomes visible, and onDestroy
 * pauses and destroys the WebView.
 */
package com.mivara.dancelog.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.utils.LogUtils;

public class WebH5Fragment extends BaseFragment {

    CustomWebView webView;
    FrameLayout frameLayout;
    ProgressBar progressBar;
    /**
     * Body markup most recently given for display; load() sets it from a non-empty "data"
     * argument, and load(String) sets it directly.
     */
    public String fromHtml;

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * No "data" argument is set here, so content has to arrive through load(String).
     */
    public static WebH5Fragment newInstance() {
        WebH5Fragment fragment = new WebH5Fragment();
        return fragment;
    }

    public static WebH5Fragment newInstance(String data) {

        Bundle args = new Bundle();

        WebH5Fragment fragment = new WebH5Fragment();
        // load() reads this same "data" key back from the arguments.
        args.putString("data", data);
        //设置参数
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frameLayout = view.findViewById(R.id.web_view);

        // Clearing first leaves the WebView created below as the only child of the container.
        frameLayout.removeAllViews();
        webView = new CustomWebView(getActivity());
        frameLayout.addView(webView);

        progressBar = view.findViewById(R.id.pb_progressBar);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created; nulling the field makes a
        // later setUserVisibleHint skip initWebView through its webView != null check.
        if (webView != null) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }

        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    /**
     * 初始化WebView相关设置
     */
    public void initWebView() {
        // setSupportZoom is called twice, and the later call with true is the one that stays in
        // effect.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许http和https混合
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Because load() runs on every call, each time the page becomes visible the client is
        // replaced and the stored markup is loaded again.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (webView != null) initWebView(); // a first page is shown before its view is made: onViewCreated sets it up

            // Only the two course activities are told setVisible(0); any other host activity gets
            // no callback.
            if (getActivity() instanceof CourseDetailActivity) {
                LogUtils.i("hrx", "--setVisible(0)--");
                ((CourseDetailActivity) getActivity()).setVisible(0);
            }
            if (getActivity() instanceof CourseGroupWorkActivity) {
                LogUtils.i("hrx", "--setVisible(0)--");
                ((CourseGroupWorkActivity) getActivity()).setVisible(0);
            }
        }
    }


    /**
     * An empty or missing "data" argument leaves fromHtml unchanged, so markup given earlier
     * through load(String) is kept and loaded; if fromHtml is still empty, nothing is loaded.
     */
    public void load() {
        try {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from navigating itself, so a tapped link
                    // opens in WebFullActivity with the title "网页" and the embedded page stays in
                    // place.
                    startActivity(WebFullActivity.actionToView(false, getActivity(), url, "网页"));
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // getActivity() is null once the fragment has been detached, and in that case
                    // the views are left as they are.
                    if (getActivity() == null) {
                        return;
                    }
                    // The web view is shown again 200 ms after the page finishes, and the activity
                    // is checked again because the fragment may detach during that wait.
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        webView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                        }
                    }, 200);


                }
            });
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("data"))) {
                fromHtml = getArguments().getString("data");
            }
            if (!TextUtils.isEmpty(fromHtml)) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // A null base URL means relative links and image paths in the markup have nothing
                // to resolve against.
                webView.loadDataWithBaseURL(null, getHtmlData(fromHtml), "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            LogUtils.i("h5", "-fromHtml->>" + e.getMessage());
        }
    }


    /**
     * For example, "<p>Hi</p>" becomes the fixed head text, then "<p>Hi</p>", then
     * "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head =
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Empty input is ignored. The value is stored before the null check, so if the view does not
     * exist yet, load() shows it once onViewCreated runs, unless a non-empty "data" argument
     * replaces it. This method does not install the WebViewClient.
     */
    public void load(String fromHtml) {

        if (!TextUtils.isEmpty(fromHtml)) {
            try {
                this.fromHtml = fromHtml;

                if (webView == null) {
                    return;
                }

                webView.loadDataWithBaseURL(null, getHtmlData(this.fromHtml), "text/html", "utf-8", null);
            } catch (Exception e) {
                LogUtils.i("h5", "-fromHtml->>" + e.getMessage());
            }
        }
    }
}
