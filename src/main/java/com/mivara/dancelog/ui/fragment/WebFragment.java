/*
 * Hosts a web page in a WebView built in code and lets the page drive native screens through four
 * JavaScript objects named mine, view, user and android. Calls on those objects do one of three
 * things: post codes to a main-thread handler that reaches MainActivity, start activities
 * directly, or send HTTP requests. Replies to those requests come back through onRequestSuccess
 * and onRequestFailure, where the action name picks the branch. Payment, sharing and profile
 * results return to the page as javascript: URLs that call page functions. File inputs open a
 * bottom menu, check permissions through EasyPermissions, launch the camera or gallery, and answer
 * the stored WebView callback in onActivityResult. The url must be set with setUrl before the view
 * is created, and the fragment must be built through newInstance and hosted by MainActivity.
 */
package com.mivara.dancelog.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.mivara.dancelog.App;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.OpenLiveInfo;
import com.mivara.dancelog.model.PayParamsInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.model.StudentEnterLiveClass;
import com.mivara.dancelog.model.TeacherEnterLiveClassInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.model.VoteShareInfo;
import com.mivara.dancelog.model.WebJumpInfo;
import com.mivara.dancelog.model.shareProductInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.utils.WXPayUtils;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.PayView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WebFragment extends BaseFragment {

    /**
     * Stores the page address. initWebView loads it only once, during onViewCreated, so a value
     * set later shows nothing until reload or onHiddenChanged loads it. It is also the reference
     * host in shouldOverrideUrlLoading and the fallback page in gotoShop.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Puts the title into the arguments bundle. initView reads it back with getArguments(), so a
     * fragment built with the plain constructor has no arguments to read.
     */
    public static WebFragment newInstance(String title) {

        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is created here, on the main thread, so it is bound to the main looper.
        // JavaScript interface calls arrive on a background bridge thread and use it to reach
        // MainActivity. The cast requires the host activity to be MainActivity.
        myHandler = new MyHandler((MainActivity) getActivity());
        // findViews must run before initView, because initView configures the WebView that
        // findViews creates.
        findViews(view);
        initView();
        // EventBus throws if the same subscriber registers twice, so the check keeps a recreated
        // view from registering again. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so payment events are not delivered to this
        // fragment while it has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns null once onDestroy has destroyed and cleared the WebView.
     */
    public CustomWebView getWebView() {
        if (webView != null) {
            return webView;
        }
        return null;
    }

    private TextView progress_text;
    private FrameLayout framlayout_web;
    private String url;
    private String title;
    private CustomWebView webView;
    private boolean isError = false;
    private EmptyLayout empty_view;
    private ProgressBar progressBar;
    private String TAG = "WebFragment";
    /**
     * Request code passed to EasyPermissions for the live-class permission set below.
     */
    public final int REQUEST_LIVE = 999;
    String userId;
    /**
     * Permissions checked before any live-class action starts. EasyPermissions.hasPermissions
     * reports true only when every entry is granted.
     */
    private final String[] permissionManifest = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void findViews(View view) {
        framlayout_web = (FrameLayout) view.findViewById(R.id.framlayout_web);
        progress_text = (TextView) view.findViewById(R.id.progress_text);
        empty_view = (EmptyLayout) view.findViewById(R.id.empty_view);
        // Any child left in the container is removed before the new CustomWebView is added, so the
        // container holds only the WebView this fragment configures.
        framlayout_web.removeAllViews();
        webView = new CustomWebView(getActivity());
        framlayout_web.addView(webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        frameLayout = (RelativeLayout) view.findViewById(R.id.layout_frame);
        windowManager = getActivity().getWindowManager();
        // Loads the image whose address is stored under the act_img preference and, once it has
        // loaded, writes it to a file whose path is kept in filePath. Start, failure and cancel
        // are ignored.
        ImageLoader.getInstance().loadImage(PreferencesUtils.getString(getActivity(), "act_img"), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                filePath = FileUtils.saveactBitmap2File(arg2);
                LogUtils.i("filePath:" + filePath);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }


    /**
     * Reads action_type and id from the query of the fragment's url and hands them to gotoShop. If
     * the url has no action_type, or parsing throws, the page is simply loaded in the WebView.
     */
    private void gotoTaboTianmaoShop() {
        if (url.contains("action_type")) {
            try {
                Utils.UrlEntity urlEntity = Utils.urlParse(url);
                String actionType = urlEntity.params.get("action_type");
                String id = urlEntity.params.get("id");
                gotoShop(actionType, id);
            } catch (Exception e) {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    private void initView() {
        // The title comes from newInstance. A non-empty title here also keeps onReceivedTitle from
        // replacing it with the page's own title.
        title = getArguments().getString("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        initWebView();
    }

    /**
     * Loads the stored url again, then asks the page to reload itself through
     * location.reload(true). Nothing happens when no url is set or the WebView has been destroyed.
     */
    public void reload() {
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
            webView.loadUrl("javascript:window.location.reload( true )");
            LogUtils.i("hrx", "--<<" + url);
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, which loadUrl needs. A true success
     * flag sends success to the page; anything else sends fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        if (event == null) {
            return;
        }
        if (event.success) {
            updatePay("success");
        } else {
            updatePay("fail");
        }
    }

    /**
     * Calls the page's global payComplete function with the value inside double quotes; a paid
     * order, for example, runs payComplete("success").
     */
    public void updatePay(String value) {
        if (webView != null) {
            LogUtils.i("支付结果：" + value);
            webView.loadUrl("javascript:payComplete(\"" + value + "\")");
        }
    }

    /**
     * When the fragment becomes visible again, the page is reloaded the same way reload() does it.
     * Hiding the fragment does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.loadUrl("javascript:window.location.reload( true )");
            LogUtils.i("hrx", "--<<" + url);
        }

    }

    private void initWebView() {
        // Settings are applied once. getUserAgent reads the current agent string and appends to
        // it, so running this method twice would append the suffix twice.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(getUserAgent());

        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportMultipleWindows(false);
        // From API 21 on, an https page may not load http content; earlier versions keep the
        // WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // These page callbacks share the isError flag. An error hides the WebView, and
        // onPageFinished shows it again only when no error was seen since the last onPageStarted.
        webView.setWebViewClient(new WebViewClient() {
            /**
             *  webview 加载异常处理
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only host lookup, connect, timeout and SSL handshake failures switch to the
                // error view. Other codes go straight to the default handling below and leave the
                // page as it is.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                    // isFinishing keeps the code from touching the views of an activity that is
                    // closing.
                    if (!getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            isError = true;
                            webView.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError("网络异常");
                            // Retrying reloads the stored url. The resulting onPageStarted hides
                            // the error view and clears isError, and onPageFinished then shows the
                            // WebView again.
                            empty_view.setOnRefreshListener(() -> {
                                webView.loadUrl(url);
                            });
                        });
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The JS bridge's readiness signal is consumed, so the WebView does not try to
                // navigate to it.
                if (TextUtils.equals("jsbridge://NotificationReady", url)) {
                    return true;
                }
                // Links carrying action_type are taken over only when at least one of the two
                // store apps checked by package name is installed; gotoShop then opens the item or
                // shop in that app. If the parameters cannot be parsed, the default handling
                // decides.
                if (!TextUtils.isEmpty(url) && url.contains("action_type")
                        && (AppUtils.isApplicationAvilible(getActivity(), "com.taobao.taobao")
                        || AppUtils.isApplicationAvilible(getActivity(), "com.tmall.wireless"))) {
                    try {
                        Utils.UrlEntity urlEntity = Utils.urlParse(url);
                        String actionType = urlEntity.params.get("action_type");
                        String id = urlEntity.params.get("id");
                        gotoShop(actionType, id);
                        return true;
                    } catch (Exception e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebFragment.this.url).getHost())) {
                    // a page of another host opens in the browser, away from this page's JS objects
                    startShop(getActivity(), url);
                    return true;
                } else {
                    // Same-host links and non-network schemes stay in this WebView with default
                    // handling. With the stored url on host A, a link to host A loads here, while
                    // a link to host B goes to startShop.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load shows the progress bar and percentage, hides the error view and
                // clears isError, so a retry starts from a clean state.
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                    progress_text.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    isError = false;
                });

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load. The isError check keeps the
                // WebView hidden behind the error view in that case.
                if (!getActivity().isFinishing()) {
                    getActivity().runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        progress_text.setVisibility(View.GONE);
                        if (!isError) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        webView.setWebChromeClient(new ParkingWebChromeClient());
        // LOAD_NO_CACHE sends every load to the network, so reload and onHiddenChanged always
        // fetch fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Each object is visible to page scripts under the given name, for example
        // window.android.pay(orderNo). Only methods annotated with @JavascriptInterface can be
        // called.
        webView.addJavascriptInterface(new TurnJavascriptInterface(), "mine");
        webView.addJavascriptInterface(new ViewJavascriptInterface(), "view");
        webView.addJavascriptInterface(new UserJavascriptInterface(), "user");
        webView.addJavascriptInterface(new AndroidJavascriptInterface(), "android");
        // The first load happens only if setUrl was called before the view was created.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Page calls that open the native settings and device-search screens. Like every interface
     * method here, they run on the WebView's bridge thread, not the main thread.
     */
    class TurnJavascriptInterface {
        @JavascriptInterface
        public void setting() {
            getActivity().startActivity(SettingActivity.actionToView(getActivity()));
        }

        @JavascriptInterface
        public void device() {
            getActivity().startActivity(SearchDeviceActivity.actionToView(getActivity(), 1));
        }
    }

    /**
     * Page calls that hide or show MainActivity's interface. They post codes 1 and 2 to myHandler,
     * because those views must change on the main thread.
     */
    class ViewJavascriptInterface {
        @JavascriptInterface
        public void hide() {
            LogUtils.i("hrx", "--->>hide");
            if (myHandler != null) {
                // arg1 carries the action code that MyHandler.handleMessage checks.
                Message msg = new Message();
                msg.arg1 = 1;
                myHandler.sendMessage(msg);
            }
            LogUtils.i("hrx", "--->>hide");
        }

        @JavascriptInterface
        public void show() {
            LogUtils.i("hrx", "--->>show");
            if (myHandler != null) {
                Message msg = new Message();
                msg.arg1 = 2;
                myHandler.sendMessage(msg);
            }
            LogUtils.i("hrx", "--->>show");
        }
    }

    /**
     * Page calls that open MainActivity's picture dialog: code 3 turns cropping on and code 11
     * turns it off.
     */
    class UserJavascriptInterface {
        @JavascriptInterface
        public void dialog() {
            if (myHandler != null) {
                Message msg = new Message();
                msg.arg1 = 3;
                myHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void introDialog() {
            LogUtils.i("hrx", "--->>introDialog");
            if (myHandler != null) {
                Message msg = new Message();
                msg.arg1 = 11;
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The handler is static and holds the activity through a weak reference, so queued messages do
     * not keep a finished MainActivity alive.
     */
    public static class MyHandler extends Handler {
        private WeakReference<MainActivity> mainActivity;

        public MyHandler(MainActivity activity) {
            mainActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes are tested one after another: 1 hides, 2 shows, and 3 and 11 call
            // setNeedCrop before showPicDialog. If the activity has been collected, get() returns
            // null, and the catch turns the resulting exception into a log line.
            try {
                if (mainActivity != null) {
                    if (msg.arg1 == 1) {
                        mainActivity.get().hide();
                    }
                    if (msg.arg1 == 2) {
                        mainActivity.get().show();
                    }
                    if (msg.arg1 == 3) {
                        MainActivity activity = mainActivity.get();
                        activity.setNeedCrop(true);
                        activity.showPicDialog();
                    }
                    if (msg.arg1 == 11) {
                        MainActivity activity = mainActivity.get();
                        activity.setNeedCrop(false);
                        activity.showPicDialog();
                    }
                }
            } catch (Exception e) {
                LogUtils.i("hrx", "--->>" + e.getMessage());
            }
        }
    }

    /**
     * Set in onViewCreated. The interface methods skip posting while it is still null.
     */
    MyHandler myHandler;


    /**
     * Chrome-side callbacks: the progress percentage, the page title, full-screen video through
     * the WindowManager, and the page's file inputs.
     */
    class ParkingWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress arrives as 0 to 100 and is shown as text, so 45 becomes 45%.
            if (!getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> progress_text.setText(newProgress + "%"));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no title argument was given, so a title from
            // newInstance always wins.
            if (TextUtils.isEmpty(WebFragment.this.title)) {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen video is added directly to the activity's window as an application-type
            // window rather than into the layout, then made immersive. The view is kept so
            // onHideCustomView can remove it.
            windowManager.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION));
            WebFragment.this.fullScreen(view);
            WebFragment.this.fullScreenView = view;
        }

        @Override
        public void onHideCustomView() {
            // removeViewImmediate detaches the video window at once. fullScreenView is then
            // cleared, so the next show starts fresh.
            windowManager.removeViewImmediate(fullScreenView);
            fullScreenView = null;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = uploadMsg;
        }
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Log.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");

            mUploadMessage = uploadMsg;
            getph();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = uploadMsg;
            getph();
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app owns the request. The stored callback must
            // later receive exactly one value, null when cancelled, from getph or
            // onActivityResult.
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadCallbackAboveL = filePathCallback;
            getph();
            return true;
        }
    }

    class ParkingWebViewClient extends BridgeWebViewClient {
        /**
         * A thin subclass that passes the BridgeWebView to BridgeWebViewClient and adds nothing of
         * its own.
         */
        public ParkingWebViewClient(BridgeWebView view) {
            super(view);
        }
    }

    /**
     * Time of the previous isFastClick call in milliseconds, zero until the first call.
     */
    private long lastClickTime;
    private final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔
    /**
     * Target file of the current camera shot, created in doCamera.
     */
    private File tempFile;
    /**
     * The host activity's window manager. findViews stores it, and the chrome client uses it to
     * add and remove the full-screen video window.
     */
    private WindowManager windowManager;
    /**
     * Set when recordVideo has to ask for camera permission. The re-run of requestVidePermissions
     * after the grant then records video instead of taking a photo.
     */
    private boolean videoFlag = false;
    private View fullScreenView = null;

    /**
     * The main bridge object, exposed as android. Page scripts call its methods with strings or
     * numbers on the bridge thread; methods that build dialogs switch to the UI thread first.
     */
    class AndroidJavascriptInterface {
        @JavascriptInterface
        public void backToLogin(String value) {
            // Puts the app back in visitor mode before the login screen opens. The saved visitor
            // token replaces the current token, the role is set to 0, and AppUtils.clearMobData
            // runs.
            String key = PreferencesUtils.getString(App.getContext(), "common_visitor_token");
            LoginUtils.setToken(App.getContext(), key);
            LoginUtils.setRoleType(getActivity(), 0);
            AppUtils.clearMobData(getActivity());
            startActivity(LoginActivity.actionToView(getActivity(), true));
        }

        /**
         * 用户聊天
         *
         * @param value
         */
        @JavascriptInterface
        public void userChat(String value) {
            try {
                // The value is split on #, and only the first part is taken as the user id, so
                // 42#abc gives 42. An empty first part stops the request, and a null value throws
                // into the empty catch.
                String[] array = value.split("#");
                if (array != null && array.length > 0) {
                    // userId is kept in a field because onRequestSuccess opens the chat screen
                    // later with this id. A second call before the reply arrives replaces it.
                    userId = array[0];
                    LogUtils.i("hrx", "-userId-" + userId);
                    if (!TextUtils.isEmpty(userId)) {
                        doRequestUserInfo(userId);
                    }
                }
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void playVideo(int phoneValue) {
        }

        @JavascriptInterface
        public void playMusic(int phoneValue) {
            LogUtils.i("hrx", "--" + phoneValue);
        }

        @JavascriptInterface
        public void showImage(final String value) {

            LogUtils.i("hrx", "----" + value);
        }

        @JavascriptInterface
        public void startCoursePage(String value) {
            Log.e("234", "json===" + value);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // -1 marks a field that was not read. For {"id":12}, courseId becomes 12, then
            // getInt("item_id") throws, so teacherId stays -1 and the course still opens. Without
            // an id, nothing opens.
            int courseId = -1, teacherId = -1;
            try {
                JSONObject jsonObject = new JSONObject(value);
                courseId = jsonObject.getInt("id");
                teacherId = jsonObject.getInt("item_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The fast-click check runs after parsing. A second call within 500 ms is dropped even
            // if the first call had no id.
            if (isFastClick()) return;
            if (courseId != -1) {
                CourseDetailActivity.start(getActivity(), courseId, teacherId, true);
            }
        }

        @JavascriptInterface
        public void shareProduct(String data) {
            LogUtils.E("234", "data-===" + data);
            // A null bean from JsonUtils.toBean skips the dialog. The dialog is built on the UI
            // thread because this method runs on the bridge thread.
            shareProductInfo shareData = JsonUtils.toBean(data, shareProductInfo.class);
            if (shareData != null) {
                getActivity().runOnUiThread(() -> initMyShareDialog(shareData.getName(), "快来跟朋友一起分享吧~", shareData.getShareLink(), shareData.getPic()));
            }
        }

        @JavascriptInterface
        public void pay(String value) {
            // Starts the payment chain. The order number goes to the pay-config endpoint, and
            // onRequestSuccess starts payment with the returned fields. The outcome comes back as
            // a PaySuccessEvent, which updatePay passes to the page.
            doRequestOrder(value);
        }

        @JavascriptInterface
        public void appShareH5(String data) {
            LogUtils.E("234", "data===" + data);
            VoteShareInfo voteShareInfo = JsonUtils.toBean(data, VoteShareInfo.class);
            // Sharing needs both the share data and a non-empty refSharePath, which becomes the
            // shared link. Otherwise nothing is shown.
            if (voteShareInfo != null && voteShareInfo.getShareData() != null
                    && !TextUtils.isEmpty(voteShareInfo.getRefSharePath())) {
                getActivity().runOnUiThread(() -> initMyShareDialog(voteShareInfo.getShareData().getTitle(), voteShareInfo.getShareData().getDesc(), voteShareInfo.getRefSharePath()
                , voteShareInfo.getShareData().getImgUrl()));
            }
        }

        @JavascriptInterface
        public void innerJump(String json) {
            Log.e("234", "srt==" + json);
            WebJumpInfo webJumpInfo = null;
            try {
                // jump_to picks the target. live opens the anchor's live room, passing the id as a
                // string; course opens the course detail with the extra argument banner. Other
                // values do nothing, and parse failures are swallowed.
                webJumpInfo = JsonUtils.toBean(json, WebJumpInfo.class);
                if (webJumpInfo !=null) {
                    if (!TextUtils.isEmpty(webJumpInfo.getJump_to()) && webJumpInfo.getJump_to().equals("live")) {
                        int anchor_id = webJumpInfo.getAnchor_id();
                        LiveMainActivity.start(getActivity(), anchor_id + "");
                    }
                    if (!TextUtils.isEmpty(webJumpInfo.getJump_to()) && webJumpInfo.getJump_to().equals("course")) {
                        // Only the course jump is rate-limited. Returning here also ends the whole
                        // method.
                        if (isFastClick()) return;
                        CourseDetailActivity.start(getActivity(), webJumpInfo.getCourse_id(), true, "banner");
                    }
                }
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void studentEnterLiveClass(String jsonData) {
            LogUtils.E("234", "json111===" + jsonData);
            StudentEnterLiveClass selc = null;
            try {
                // The permission check happens in requestMyPermissions. If the JSON gives null,
                // the room lookup there throws once permissions are granted, and the exception is
                // caught here.
                selc = JsonUtils.toBean(jsonData, StudentEnterLiveClass.class);
                LogUtils.E("234", "json===" + jsonData);
                requestMyPermissions(selc);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void teacherEnterLiveClass(String jsonData) {
            TeacherEnterLiveClassInfo selc = null;
            try {
                selc = JsonUtils.toBean(jsonData, TeacherEnterLiveClassInfo.class);
                LogUtils.E("234", "json===" + jsonData);
                // wait opens a new live class. in_class resumes the class when room_id is positive
                // and otherwise opens a new one, so in_class with room_id 0 opens. Other statuses
                // do nothing, and a null status throws into the empty catch.
                if (selc.getStatus().equals("wait")) {
                    //开课直播
                    requestMyPermissionsOpenLive(selc);
                }
                if (selc.getStatus().equals("in_class")) {
                    if (selc.getRoom_id()>0) {
                       //恢复直播
                        requestMyPermissionsRecodeLive(selc);
                    } else {
                        //开课直播
                        requestMyPermissionsOpenLive(selc);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each of the three live entry points needs every permission in permissionManifest. When any
     * is missing, the system prompt is requested under REQUEST_LIVE and the action does not start
     * in this call.
     */
    private void requestMyPermissionsOpenLive(TeacherEnterLiveClassInfo selc) {
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            // The order id is sent as a string. The reply arrives in onRequestSuccess under
            // OPEN_LIVE.
            openLive("" + selc.getAppoint_order_id());
            //使用摄像头等功能
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }
    /**
     * The same permission gate as above, here for resuming an existing room by its id.
     */
    private void requestMyPermissionsRecodeLive(TeacherEnterLiveClassInfo selc) {
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            doRequestRecoverLive(selc.getRoom_id());
            //使用摄像头等功能
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    private void openLive(String orderId) {
        // The progress dialog shown here is dismissed in both onRequestSuccess and
        // onRequestFailure for this action.
        VCProgressDialog.show(getActivity(), "");
        EventUtil.onEvent("商城页面老师开直播");
        RequestParams params = new RequestParams();
        params.put("appoint_order_id", orderId);
        sendRequest(getRequestUrl(UrlConstants.OPEN_LIVE), params);
    }

    /**
     * Sends room_id to the recover endpoint. The reply is handled under RECOVER_LIVE in
     * onRequestSuccess.
     */
    public void doRequestRecoverLive(int roomID) {
        EventUtil.onEvent("商城页面老师恢复直播");
        VCProgressDialog.show(getActivity(), "");
        RequestParams params = new RequestParams();
        params.put("room_id", roomID);
        sendRequest(getRequestUrl(UrlConstants.RECOVER_LIVE), params);
    }

    /**
     * Once permissions are granted, students enter an existing room with its id and password. No
     * request is sent.
     */
    private void requestMyPermissions(StudentEnterLiveClass selc) {
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            EventUtil.onEvent("商城页面学生进入直播");
            LiveMainActivity.start(getActivity(), selc.getRoom_id() + "", selc.getRoom_password());
            //使用摄像头等功能
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    public void initMyShareDialog(String title, String desc, String shareUrl, String imgUrl) {
        MyShareDialog dialog = new MyShareDialog(getActivity());
        // The share sheet gets its data and listener only when the h5_url preference is non-empty;
        // otherwise it is shown without them. A completed share runs
        // window.shareComplete('success') in the page.
        String encodeUrl = PreferencesUtils.getString(App.getContext(), "h5_url");
        if (!TextUtils.isEmpty(encodeUrl)) {
            dialog.setData(4, title, desc, shareUrl, imgUrl);
            dialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {

                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                    Log.e("234", "data2222===");
                    webView.loadUrl("javascript:window.shareComplete('success')");
                }
            });
        }
        dialog.show();
    }

    //判断是否快速点击
    public boolean isFastClick() {
        // Each call stores the current time, so the window always runs from the last call. Calls
        // at 1000 and 1300 ms differ by 300, under 500, so the second counts as fast; a call at
        // 1900 differs by 600 and passes. The first call compares against 0 and passes.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = (currentTime - lastClickTime < FAST_CLICK_DELAY_TIME);
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * Asks the user-info endpoint about the given id. onRequestSuccess then opens the chat screen
     * with the avatar and name from the reply.
     */
    private void doRequestUserInfo(String userId) {
        RequestParams params = new RequestParams();
        this.userId = userId;
        params.put("user_id", userId);
        sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), params, "");
    }

    public void doRequestOrder(String orderNo) {
        RequestParams params = new RequestParams();
        // inner_order_no is the order number the page passed to pay.
        params.put("inner_order_no", orderNo);
        sendRequest(getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG), params);
    }

    public void pay(String appId,
                    String partnerId,
                    String prepayId,
                    String packageValue,
                    String nonceStr,
                    int timeStamp,
                    String sign) {
        // Builds the payment request from the fields the server returned. The int timestamp is
        // handed over as its decimal string, so 1234 becomes "1234", before toWXPayNotSign
        // launches the payment from the host activity.
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        WXPayUtils utils = builder
                .setAppId(appId)
                .setPartnerId(partnerId)
                .setPrepayId(prepayId)
                .setPackageValue(packageValue)
                .setNonceStr(nonceStr)
                .setTimeStamp(String.valueOf(timeStamp))
                .setSign(sign)
                .build();
        utils.toWXPayNotSign(getActivity());
    }

    @Override
    public void onRequestSuccess(String actionName, String response, Object... obj) {
        super.onRequestSuccess(actionName, response, obj);
        // actionName is compared with getRequestUrl of each endpoint this class calls, so each
        // reply reaches the branch for the request that produced it.
        if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(actionName)) {
            PayParamsInfo result = JsonUtils.toBean(response, PayParamsInfo.class);
            // Payment starts only for result 200 with a payment block and a non-empty prepay id.
            // Any other reply is dropped silently.
            if (result != null && result.getResult() == 200 && result.getData() != null && result.getData().getPayment() != null) {
                PayParamsInfo.DataBean.PaymentBean payment = result.getData().getPayment();
                if (!StringUtils.isEmpty(payment.getPrepayid())) {
                    pay(payment.getAppid(),
                            payment.getPartnerid(),
                            payment.getPrepayid(),
                            payment.getPack(),
                            payment.getNoncestr(),
                            payment.getTimestamp(),
                            payment.getSign());
                    // After payment has been started, a toast is also shown when the global
                    // ORDER_PAY_TYPE equals PayView.TYPE_ALI.
                    if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_ALI) {
                        ToastUtils.show(getActivity(), "暂不支持支付宝支付");
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(actionName)) {
            UserInfo info = JsonUtils.toBean(response, UserInfo.class);
            // The chat screen opens with the id kept in userId plus the avatar and name from the
            // reply. A reply without obj shows the get-data-failed toast instead.
            if (info != null && info.obj != null) {
                String imgsrc = null;
                if (info != null && info.obj != null) {
                    imgsrc = info.obj.pic;
                }
                String showname = "";
                if (info != null && info.obj != null) {
                    showname = info.obj.username;
                }
                startActivity(ChatActivity.actionToView(getActivity(), userId, imgsrc, showname));
            } else {
                ToastUtils.show(getActivity(), getString(R.string.get_data_failed));
            }
        } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(actionName)) {
            // The dialog from openLive is dismissed before parsing, so it closes whatever the
            // reply holds.
            VCProgressDialog.dismiss();
            try {
                OpenLiveInfo openLiveInfo = JsonUtils.toBean(response, OpenLiveInfo.class);
                if (openLiveInfo != null) {
                    if (openLiveInfo.getData() != null) {
                        if (openLiveInfo.getData().getRoom_info() != null) {
                            // A room is used only when both the push address and the room id are
                            // present. room_type wait only shows the appointment time. living
                            // opens the push screen in vertical layout with the room's subscriber
                            // count and channel. Other types do nothing.
                            if (!TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getRoom_id())) {
                                OpenLiveInfo.DataBean.RoomInfoBean room_info = openLiveInfo.getData().getRoom_info();
                                if (room_info != null) {
                                    String room_type = room_info.getRoom_type();
                                    if (room_type.equals("wait")) {
                                        Log.i("tag", room_type);
                                        //这里显示一条数据提示
                                        ToastUtils.show(getActivity(), "预约直播成功，开播时间为:"+ room_info.getAppoint_time());
                                    } else if (room_type.equals("living")) {
                                        Log.i("tag", room_type);
                                        String url = openLiveInfo.getData().getRoom_info().getPushUrl();
                                        String roomId = openLiveInfo.getData().getRoom_info().getRoom_id();
                                        int subscribeNum = openLiveInfo.getData().getRoom_info().getSubscribe_num();
                                        String channelId = openLiveInfo.getData().getRoom_info().getChannel_id();
                                        LivePushActivity.start(getActivity(), url, roomId, "", subscribeNum,
                                                channelId, "vertical");
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // When the reply does not parse as OpenLiveInfo, it is read as a BaseResult
                    // only to show its message.
                    BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
                    if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                        ToastUtils.show(getActivity(), baseResult.getMsg());
                    }
                }
            } catch (Exception e) {
            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(actionName)) {
            VCProgressDialog.dismiss();
            // Resuming opens the push screen with the screen_align from the reply rather than a
            // fixed layout. If the push address or room id is missing, the reply's message is
            // shown when there is one.
            RoomEnterInfo roomEnterInfo = JsonUtils.toBean(response, RoomEnterInfo.class);
            if (roomEnterInfo != null) {
                if (roomEnterInfo.getData() != null) {
                    if (roomEnterInfo.getData().getRoom_info() != null) {
                        if (!TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(roomEnterInfo.getData().getRoom_info().getRoom_id())) {
                            String url = roomEnterInfo.getData().getRoom_info().getPushUrl();
                            String roomId = roomEnterInfo.getData().getRoom_info().getRoom_id();
                            int subscribeNum = roomEnterInfo.getData().getRoom_info().getSubscribe_num();
                            String channelId = roomEnterInfo.getData().getRoom_info().getChannel_id();
                            LivePushActivity.start(getActivity(), url, roomId, "", subscribeNum,
                                    channelId, roomEnterInfo.getData().getRoom_info().getScreen_align());
                        } else {
                            if (!TextUtils.isEmpty(roomEnterInfo.getMsg())) {
                                ToastUtils.show(getActivity(), roomEnterInfo.getMsg());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailure(String actionName, int code, String description, String response, Object... obj) {
        super.onRequestFailure(actionName, code, description, response, obj);
        // Every failed request closes the progress dialog, including requests that never showed
        // it.
        VCProgressDialog.dismiss();
        // For the two live actions, the error body's message is shown when it parses and its
        // result code is non-zero.
        if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(actionName)) {
            //提示错误信息
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(actionName)) {
            //提示错误信息
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            if (baseResult != null && baseResult.getResult() != 0) {
                ToastUtils.show(getActivity(), baseResult.getMsg());
            }
        }
    }

    public static Intent actionToView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebFragment.class);
        // Puts the address and title into the extras under the keys url and title.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent actionToView(Context context, String url) {
        Intent intent = new Intent(context, WebFragment.class);
        // This overload stores the address under the key status, not url.
        intent.putExtra("status", url);
        return intent;
    }

    private String getUserAgent() {
        // The result is the WebView's default agent followed directly by Android
        // <release>/<brand>/<model>/mivara/dancelog <versionName>. The page can read this from
        // navigator.userAgent.
        StringBuffer buffer = new StringBuffer();
        buffer.append(webView.getSettings().getUserAgentString());
        buffer.append("Android").append(" ");
        buffer.append(Build.VERSION.RELEASE).append("/");
        buffer.append(Build.BRAND).append("/");
        buffer.append(Build.MODEL).append("/");
        buffer.append("mivara").append("/");
        buffer.append("dancelog").append(" ");
        buffer.append(AppUtils.getVersionName());
        return buffer.toString();
    }

    private void fullScreen(View view) {
        // Hides the status and navigation bars for the full-screen video view. From API 19,
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. Older
        // versions get the flags without it, and there the navigation bar comes back on the first
        // touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private RelativeLayout frameLayout;

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape forces the window into full screen and portrait forces it out. Each case
        // clears the opposite flag first, so the two flags are never set together.
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            break;
        }
    }

    /**
     * Path of the act_img image saved in findViews.
     */
    private String filePath;
    /**
     * PHOTO_REQUEST, VIDEO_REQUEST and PHOTO_IMAGE let onActivityResult tell a camera photo, a
     * recorded video and a gallery pick apart. Gallery video also uses PHOTO_IMAGE.
     */
    private static final int PHOTO_REQUEST = 100;// 拍照
    private static final int VIDEO_REQUEST = 120;
    private static final int PHOTO_IMAGE = 130;
    /**
     * Output URI of the last camera shot. onActivityResultAboveL reads it back because the camera
     * writes to it rather than returning data.
     */
    private Uri imageUri;
    /**
     * Pending single-file callback from the older openFileChooser entry points, cleared once
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Pending callback from onShowFileChooser, which takes an array. When both callbacks are set,
     * this one is answered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private void getph() {
        // The menu offers camera photo, album image, recorded video and album video, plus cancel.
        // The item ids are the strings 0, 1, 2, 4 and 3, which onItemClick matches.
        ListBottomDialog dialog5 = new ListBottomDialog(getActivity(), R.style.mydialog);
        dialog5.createDialog();
        List<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(new MenuInfo("0", getString(R.string.take_photo)));
        list.add(new MenuInfo("1", getString(R.string.album)));
        list.add(new MenuInfo("2", getString(R.string.album_video)));
        list.add(new MenuInfo("4", getString(R.string.album_video_local)));
        list.add(new MenuInfo("3", getString(R.string.cancel)));
        dialog5.setData(list);
        // Back presses and outside touches cannot close the menu, so it ends only through an item.
        // The cancel item is the one that answers pending callbacks with null.
        dialog5.setCanCanl(false);
        dialog5.setCancelable(false);
        dialog5.setCanceledOnTouchOutside(false);
        dialog5.setCanceledOnTouchOutside(false);
        dialog5.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {

            @Override
            public void onItemClick(Dialog dialog, MenuInfo info) {
                if (info.id.equals("0")) {
                    // Clearing videoFlag first makes a re-run of requestVidePermissions after a
                    // grant take a photo, even if an earlier video attempt had set the flag.
                    videoFlag = false;
                    requestVidePermissions();
                } else if (info.id.equals("1")) {
                    requestPermissions();
                } else if (info.id.equals("2")) {
                    recordVideo();
                } else if (info.id.equals("4")) {
                    requestPermissionsVideo();
                } else {
                    // Any other id, in practice the cancel item, answers whichever callbacks are
                    // pending with null and clears them, so the WebView is not left waiting for a
                    // file.
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    dialog5.dismiss();
                }
            }
        });
        dialog5.show();
    }
    /**
     * Checked before both camera photo and video recording.
     */
    public String[] permsCamera = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Album picks for images and videos need only this one permission.
     */
    private String[] permsAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * EasyPermissions calls this again once request code 33333 is granted. recordVideo uses the
     * same code, which is why videoFlag decides between video and photo.
     */
    @AfterPermissionGranted(33333)
    public void requestVidePermissions(){
        if (EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            //使用摄像头等功能
            if (videoFlag) {
                videoFlag = false;
                recordVideo();
            } else {
                doCamera();
            }
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
        }
    }
    private static final int MY_REQUEST_CODE = 44444;
    private static final int MY_REQUEST_CODE_VIDEO = 44445;
    @AfterPermissionGranted(MY_REQUEST_CODE)
    public void requestPermissions(){
        if (EasyPermissions.hasPermissions(mContext, permsAlbum)) {
            toAlbum(getActivity(), PHOTO_IMAGE);
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), MY_REQUEST_CODE, permsAlbum);
        }
    }
    @AfterPermissionGranted(MY_REQUEST_CODE_VIDEO)
    public void requestPermissionsVideo(){
        if (EasyPermissions.hasPermissions(mContext, permsAlbum)) {
            // The video picker reuses PHOTO_IMAGE, so its result goes through the gallery branch
            // of onActivityResult and returns the picked URI the same way an image does.
            toAlbumVideo(getActivity(), PHOTO_IMAGE);
        }else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), MY_REQUEST_CODE_VIDEO, permsAlbum);
        }
    }
    public void toAlbum(Activity activity, int requestCode) {
        try {
            // ACTION_PICK on the images collection lets the user choose one image. Starting it
            // from the fragment routes the result to this fragment's onActivityResult. If it fails
            // to start, for example because no gallery app exists, a centered toast is shown.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity,
                    R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public void toAlbumVideo(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity,
                    R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // 启动照相
    @Override
    public void doCamera() {
        // Creates the photo folder when needed and names the file after the current time in
        // milliseconds, as <millis>.jpg, so each shot gets a new file.
        File file = new File(Config.PHOTO_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        tempFile = new File(file, System.currentTimeMillis() + ".jpg");
        toCamera(getActivity(), tempFile, PHOTO_REQUEST);
    }

    /**
     * 启动相机拍照
     *
     * @param activity 当前activity
     */
    public void toCamera(Activity activity, File file, int requestCode) {
        // intent 调用系统相机（拍照）
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 校验设备是否有相机
        List<ResolveInfo> resolveActivities = activity.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // When no installed activity handles image capture, the user sees a toast and no intent is
        // sent.
        if ((resolveActivities == null) || resolveActivities.size() == 0) {
            Toast.makeText(activity, R.string.photo_can_not_use_camera,
                    Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 兼容7.0
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = FileProvider.getUriForFile(activity, "com.mivara.dancelog.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        // 拍照之后输出到指定文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // With EXTRA_OUTPUT set, the camera writes to imageUri, and onActivityResultAboveL answers
        // with that URI rather than with the result intent.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 调用JS方法
     *
     * @param url
     */
    public void udapteIntro(final String url) {
        if (webView != null) {
            // post runs the call on the WebView's thread, so this method can be called from any
            // thread. JSONObject.quote wraps and escapes the text, so a"b becomes "a\"b" and
            // udapteIntro receives a valid string literal.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:udapteIntro(" + JSONObject.quote(url) + ")");
                }
            });
        }
    }

    public void updateAvatar(final String url) {
        if (webView != null) {
            // Same pattern as udapteIntro, here calling the page's updateAvatar with the quoted
            // address.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:updateAvatar(" + JSONObject.quote(url) + ")");
                }
            });
        }
    }

    /**
     * 启动拍摄
     */
    private void recordVideo() {
        if (EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            Intent captureIntent =
                    new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_VIDEO_QUALITY 1 asks for high quality, and EXTRA_DURATION_LIMIT caps the clip
            // at 30 seconds.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            startActivityForResult(captureIntent, VIDEO_REQUEST);
            //使用摄像头等功能
        }else {
            // videoFlag is set before the prompt, so the re-run of requestVidePermissions under
            // code 33333 records video rather than taking a photo.
            videoFlag = true;
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Photo and gallery results, gallery video included; nothing happens when no callback is
        // pending. The array callback is answered by onActivityResultAboveL. The older callback
        // gets the returned data URI, or null on cancel or missing data.
        if (requestCode == PHOTO_REQUEST || requestCode == PHOTO_IMAGE) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == VIDEO_REQUEST) {
            // A successful recording with a URI gives a one-element array, while a cancel or a
            // missing URI gives an empty array. The older callback gets Uri.EMPTY on cancel. Each
            // branch clears the callback after answering it.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                if (resultCode == Activity.RESULT_OK && result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                    mUploadCallbackAboveL = null;
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    mUploadCallbackAboveL = null;
                }
            } else if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * A camera shot is answered with imageUri when the result is OK, and a gallery pick with the
     * returned data URI. Anything else gives null, which the WebView treats as a cancelled choice.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mUploadCallbackAboveL != null) {
            Uri[] results = null;
            if (requestCode == PHOTO_REQUEST) {
                Uri uri = imageUri;
                if (uri != null && resultCode == Activity.RESULT_OK) {
                    results = new Uri[]{uri};
                }
            } else if (requestCode == PHOTO_IMAGE) {
                if (intent != null && intent.getData() != null) results = new Uri[]{intent.getData()};
            }
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The WebView is paused and destroyed before the container is emptied. The field is then
        // set to null, so getWebView and the null checks elsewhere see that it is gone.
        if (webView != null) {
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        if (framlayout_web != null) {
            framlayout_web.removeAllViews();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses JavaScript timers and layout for every WebView in the process,
            // not only this one. onResume turns them back on.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the timers paused in onPause and then the WebView itself. This uses the WebView
        // field directly, which is set between onViewCreated and onDestroy.
        webView.resumeTimers();
        webView.onResume();
    }

    public void gotoShop(String actionType, String id) {
        // PRODUCT_URL opens the item in the first store app by its explicit component, else in the
        // second through its custom scheme, else loads the stored page. SHOP_URL does the same
        // with shop addresses. Any other actionType does nothing, and a null one throws.
        if (actionType.equals("PRODUCT_URL")) {
            if (AppUtils.isApplicationAvilible(getActivity(), "com.taobao.taobao")) {
                startProductTaobao(id);
            } else if (AppUtils.isApplicationAvilible(getActivity(), "com.tmall.wireless")) {
                // The id is placed inside the JSON action of the custom-scheme URI, so id 77
                // becomes item:id=77.
                startProductTmall(getActivity(), "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}");
            } else {
                webView.loadUrl(url);
            }
        } else if (actionType.equals("SHOP_URL")) {
            if (AppUtils.isApplicationAvilible(getActivity(), "com.taobao.taobao")) {
                // This local url shadows the field. The else branches below load the field, the
                // page this fragment was given.
                String url = "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + id;
                startShop(getActivity(), url);
            } else if (AppUtils.isApplicationAvilible(getActivity(), "com.tmall.wireless")) {
                String url = "tmall://page.tm/shop?shopId=" + id;
                startShop(getActivity(), url);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Opens any URI with a VIEW intent. If no app can handle it, the exception is printed and
     * nothing else happens. shouldOverrideUrlLoading also uses it for links to other hosts.
     */
    public static void startShop(Activity activity, String uriString) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same VIEW launch as startShop, used for the second store app's product URI.
     */
    public static void startProductTmall(Activity activity, String uriString) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startProductTaobao(String id) {
        // Builds the item page address from the id and targets the first store app's detail
        // activity directly, starting it in a new task.
        String url = "https://item.taobao.com/item.htm?id=" + id;
        Intent mIntent = new Intent();
        mIntent.setAction("Android.intent.action.VIEW");
        Uri content_uri_browsers = Uri.parse(url);
        mIntent.setData(content_uri_browsers);
        mIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }
}
