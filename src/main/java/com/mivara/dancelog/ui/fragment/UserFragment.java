/*
 * Shows a token-bearing web page in a WebView created in code and lets that page drive native
 * screens through four JavaScript objects registered on the view. Page calls either start
 * activities directly or send server requests, and the replies come back in onRequestSuccess,
 * which picks a branch by comparing the request URL. Some request kinds leave their context in
 * shared fields for that reply, namely type, userId and imageId. File inputs in the page open a
 * bottom menu, and the chosen camera, album or video result is returned to the page's pending
 * upload callback in onActivityResult. Pay and share outcomes are pushed back into the page by
 * loading javascript: URLs. Setup runs in a fixed order: findViews, initView, initWebView, then
 * load.
 */
package com.mivara.dancelog.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivara.dancelog.App;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AcheMentInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseSectionInfo;
import com.mivara.dancelog.model.DanceRoomDetailInfo;
import com.mivara.dancelog.model.ImagePayInfo;
import com.mivara.dancelog.model.MediaMusicInfo;
import com.mivara.dancelog.model.MediaVideoInfo;
import com.mivara.dancelog.model.MenuInfo;
import com.mivara.dancelog.model.MusicInfo;
import com.mivara.dancelog.model.OpenLiveInfo;
import com.mivara.dancelog.model.PayParamsInfo;
import com.mivara.dancelog.model.RoomEnterInfo;
import com.mivara.dancelog.model.StudentEnterLiveClass;
import com.mivara.dancelog.model.TeacherEnterLiveClassInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.model.VoteShareInfo;
import com.mivara.dancelog.model.WebJumpInfo;
import com.mivara.dancelog.model.shareProductInfo;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.activity.ApplyHourseActivity;
import com.mivara.dancelog.ui.activity.ApplyResultActivity;
import com.mivara.dancelog.ui.activity.CourseDetailActivity;
import com.mivara.dancelog.ui.activity.CourseGroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkActivity;
import com.mivara.dancelog.ui.activity.GroupWorkDetailActivity;
import com.mivara.dancelog.ui.activity.HomeworkActivity;
import com.mivara.dancelog.ui.activity.HouseDetailActivity;
import com.mivara.dancelog.ui.activity.ImageWatchActivity;
import com.mivara.dancelog.ui.activity.KnowledgeDetailActivity;
import com.mivara.dancelog.ui.activity.LiveMainActivity;
import com.mivara.dancelog.ui.activity.WatchHomeworkActivity;
import com.mivara.dancelog.ui.device.SearchDeviceActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.user.SettingActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.ui.views.PaySuccessDialog;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.EventUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.NetWorkUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.utils.WXPayUtils;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.PayView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class UserFragment extends BaseFragment {

    /**
     * Created in findViews rather than taken from the layout, and set to null in onDestroy, so
     * every later use checks it for null first.
     */
    private CustomWebView webView;
    private EmptyLayout empty_view;
    private ProgressBar progressBar;
    /**
     * Set by onReceivedError for the listed network errors and cleared in onPageStarted. While it
     * is true, onPageFinished leaves the web view hidden behind the error layout.
     */
    private boolean isError = false;
    private String url;
    private String title = "";
    private String TAG = "WebActivity";
    private WindowManager windowManager;
    private boolean isShare = false;
    /**
     * Tells onRequestSuccess how to read the shared GET_MEDIA_DETAIL reply: 1 means music (set by
     * doRequestMusic) and 2 means video (set by doRequestVideo). Only the latest value counts, so
     * the reply is read according to the most recent request.
     */
    int type = 0;
    String image;
    MyHandler myHandler;
    private TextView progress_text;
    private FrameLayout frament_user;
    /**
     * Time in milliseconds of the last isFastClick call. It is updated on every call, including
     * calls that are rejected.
     */
    private long lastClickTime;
    private boolean videoFlag = false;
    /**
     * The full-screen view the page hands to onShowCustomView. It is kept so onHideCustomView can
     * remove that same view from the window manager.
     */
    private View fullScreenView = null;//全屏播放时候的布局
    public static final int FILECHOOSER_RESULTCODE = 101;
    /**
     * Pending upload callback from the single-Uri openFileChooser overloads. Each result path
     * answers it once and then clears it, so a later result can't answer a chooser that is already
     * closed.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri[] callback from onShowFileChooser. When both callbacks are set, this one takes
     * precedence in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for camera capture. Its result is read from imageUri rather than from the
     * returned intent.
     */
    private static final int PHOTO_REQUEST = 100;
    /**
     * Content or file Uri that toCamera hands to the camera app as EXTRA_OUTPUT.
     * onActivityResultAboveL returns it after a successful PHOTO_REQUEST.
     */
    private Uri imageUri;
    /**
     * Request code for both the image album pick and the local video album pick, so both results
     * return through the same PHOTO_IMAGE branch.
     */
    private static final int PHOTO_IMAGE = 130;
    private File tempFile;
    private String[] permsAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] permsCamera = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String userId = "";
    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int REQUEST_MUSIC = 1;
    public static final int REQUEST_VIDEO = 2;
    /**
     * Request code for recordVideo. Its result is handled in a separate branch of
     * onActivityResult, which answers with an empty array or Uri.EMPTY when there is no result.
     */
    private static final int VIDEO_REQUEST = 120;
    /**
     * Mirrors the last onHiddenChanged value. ViewJavascriptInterface.show reads it to skip the
     * show message while the fragment is hidden.
     */
    private boolean hidden;

    /**
     * Puts only "ismine" and "title" into the arguments. initView also reads "url", which is
     * therefore null here until load() builds it from preferences.
     */
    public static UserFragment getInstance(boolean isMine, String title) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismine", isMine);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root layout params are not applied against the
        // container.
        return inflater.inflate(R.layout.user_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because initView configures and loads the web view that
        // findViews creates.
        findViews(view);
        initView();
        // EventBus throws if the same subscriber registers twice, hence the check. The matching
        // unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//在当前位置进行EventBus的注册
        }
    }

    /**
     * Request code used for every live-class permission request, with the permissionManifest set
     * below.
     */
    public final int REQUEST_LIVE = 999;
    private final String[] permissionManifest = {Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};
    /**
     * Minimum gap in milliseconds between accepted isFastClick calls.
     */
    private final int FAST_CLICK_DELAY_TIME = 500;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void findViews(View view) {
        // The cast requires the host activity to be MainActivity. The handler keeps only a weak
        // reference to it.
        myHandler = new MyHandler((MainActivity) getActivity());
        frament_user = view.findViewById(R.id.frament_user);
        progress_text = view.findViewById(R.id.progress_text);
        empty_view = (EmptyLayout) view.findViewById(R.id.empty_view);
        // Clears the container before adding the new web view, so a recreated view never holds two
        // web views.
        frament_user.removeAllViews();
        webView = new CustomWebView(getActivity());
        frament_user.addView(webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Used by MyChromeWebClient to add the page's full-screen video view as a separate
        // application window.
        windowManager = getActivity().getWindowManager();
    }

    /**
     * 获取webview
     *
     * @return
     */
    public CustomWebView getWebView() {
        // Returns the current field, which is null after onDestroy.
        if (null != webView) {
            return webView;
        }
        return null;
    }

    private void initView() {
        // Reads "url" here, but load() replaces it whenever a login token and the "h5_url"
        // preference are present.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        LogUtils.e("url===" + url);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        initWebView();
        load();
    }

    private void initWebView() {
        // Settings must be applied before the first loadUrl, which is why initView calls this
        // before load().
        final WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // getUserAgent reads the web view's current default agent string, so the custom agent is
        // the default with device and app details appended.
        settings.setUserAgentString(getUserAgent());
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setLoadWithOverviewMode(true);//设置加载进来的页面自适屏幕
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setSupportMultipleWindows(false);//新窗口链接在当前webview中打开
        settings.setAppCacheEnabled(false);// 关闭应用缓存
        //缓存模式
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page will not load any http sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {

            //该方法在WebView加载网页资源发生错误时回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Only DNS failure, timeout, failed TLS handshake and connection failure switch to
                // the error layout. Any other error code leaves the page as it is.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE || errorCode == WebViewClient.ERROR_CONNECT) {
                    // onReceivedError may arrive off the UI thread, so view changes are posted
                    // with runOnUiThread.
                    if (!getActivity().isFinishing()) {
                        getActivity().runOnUiThread(() -> {
                            isError = true;
                            if (webView != null) {
                                webView.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError("网络异常");
                                // The retry reloads the fragment's url field, not the failing URL.
                                // onPageStarted then hides the error layout again.
                                empty_view.setOnRefreshListener(() -> {
                                    webView.loadUrl(url);
                                });
                            }
                        });

                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An http or https link to a host other than the host of the fragment's own url is
                // handed to startShop and the WebView does not load it. For example, with url on
                // host A, a link to host B opens outside, while a link on host A, or a non-network
                // scheme, falls through to the default handling.
                if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(UserFragment.this.url).getHost())) {
                    // a page of another host opens in the browser, away from this page's JS objects
                    startShop(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page can finish after the fragment has detached, when there is no activity
                // to post to.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                progressBar.setVisibility(View.GONE);
                                progress_text.setVisibility(View.GONE);
                                // Keeps the web view hidden when this load ended in one of the
                                // network errors handled above.
                                if (!isError)
                                    webView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load shows the progress views and clears the previous error, so a
                // successful retry becomes visible again in onPageFinished.
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                    progress_text.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    isError = false;
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default WebViewClient handling of certificate errors.
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new MyChromeWebClient());
        // Each object is exposed to page JavaScript under the given name, so the page calls it as
        // window.mine.setting(), window.view.hide(), window.user.dialog(), window.android.pay(...)
        // and so on.
        webView.addJavascriptInterface(new TurnJavascriptInterface(), "mine");//注册WebView事件监听
        webView.addJavascriptInterface(new ViewJavascriptInterface(), "view");//注册WebView事件监听
        webView.addJavascriptInterface(new UserJavascriptInterface(), "user");//注册WebView事件监听
        webView.addJavascriptInterface(new AndroidJavascriptInterface(), "android");//注册WebView事件监听
    }

    /**
     * Page calls that open the native settings screen or the device search screen.
     */
    class TurnJavascriptInterface {
        /**
         * 点击设置按钮
         */
        @JavascriptInterface
        public void setting() {
            getActivity().startActivity(SettingActivity.actionToView(getActivity()));
        }

        /**
         * 点击设备按钮
         */
        @JavascriptInterface
        public void device() {
            getActivity().startActivity(SearchDeviceActivity.actionToView(getActivity(), 1));
        }
    }

    /**
     * Bridge calls arrive on a WebView background thread, so these methods don't touch the
     * activity directly. They post numeric codes to MyHandler, which runs on the thread where the
     * fragment created it.
     */
    class ViewJavascriptInterface {
        @JavascriptInterface
        public void hide() {
            LogUtils.i("hrx", "--->>hide");
            if (myHandler != null) {
                Message message = new Message();
                // Code 1 becomes MainActivity.hide() in MyHandler.
                message.arg1 = 1;
                myHandler.sendMessage(message);
            }
            LogUtils.i("hrx", "--->>hide");
        }

        @JavascriptInterface
        public void show() {
            LogUtils.i("hrx", "--->>show");
            if (myHandler != null) {
                Message message = new Message();
                message.arg1 = 2;
                // The show request is dropped while the fragment is hidden, so a page running in
                // the background can't make MainActivity show.
                if (!hidden) {
                    myHandler.sendMessage(message);
                }
            }
            LogUtils.i("hrx", "--->>show");
        }
    }

    /**
     * Page calls that open MainActivity's picture dialog. Code 3 asks for cropping and code 11
     * does not.
     */
    class UserJavascriptInterface {
        @JavascriptInterface
        public void dialog() {
            if (myHandler != null) {
                Message message = new Message();
                message.arg1 = 3;
                myHandler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void introDialog() {
            LogUtils.i("hrx", "--->>introDialog");
            if (myHandler != null) {
                Message message = new Message();
                message.arg1 = 11;
                myHandler.sendMessage(message);
            }
        }
    }

    /**
     * Static, and holds the activity only weakly, so pending messages don't keep a finished
     * MainActivity alive. Messages are told apart by arg1 only: 1 hide, 2 show, 3 picture dialog
     * with crop, 11 picture dialog without crop. Other codes are ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<MainActivity> mainActivity;

        public MyHandler(MainActivity mainActivity) {
            this.mainActivity = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Exceptions thrown by the activity calls, including when get() returns null, are
            // logged and the message is dropped.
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
     * Reports load progress, puts page video into and out of full screen, and routes every
     * file-input request from the page to the getph menu.
     */
    public class MyChromeWebClient extends WebChromeClient {
        // 这个方法在webView加载的过程中会不断回调，提醒目前加载的进度，这里显示出来
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!getActivity().isFinishing()) {
                // newProgress runs from 0 to 100. For example, 45 shows as "45%".
                getActivity().runOnUiThread(() -> progress_text.setText(newProgress + "%"));
            }

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view goes into its own application window on top of the activity, rather
            // than into the fragment layout.
            windowManager.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION));
            fullScreen(view);
            fullScreenView = view;

        }

        @Override
        public void onHideCustomView() {
            // Removes the view stored by onShowCustomView and clears the field.
            windowManager.removeViewImmediate(fullScreenView);
            fullScreenView = null;
        }

        /**
         * The one-argument overload only stores the callback and opens no menu.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = uploadMsg;
        }

        public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
            Log.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            mUploadMessage = uploadMsgs;
            getph();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadMessage = uploadMsg;
            getph();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadCallbackAboveL = uploadMsg;
            getph();
            return true;
        }
    }

    private void fullScreen(View v) {
        // Hides the status and navigation bars and lays the view out as if they were absent.
        int uiflags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode needs KitKat. Bars shown by a swipe then hide again by
            // themselves.
            uiflags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        v.setSystemUiVisibility(uiflags);
    }

    /**
     * Builds the menu in which the user picks where the file comes from. Every choice except
     * cancel starts a flow whose result answers the pending upload callback in onActivityResult.
     */
    private void getph() {
        final ListBottomDialog listBottomDialog = new ListBottomDialog(getActivity(), R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> list = new ArrayList<MenuInfo>();
        list.add(new MenuInfo("0", getString(R.string.take_photo)));
        list.add(new MenuInfo("1", getString(R.string.album)));
        list.add(new MenuInfo("2", getString(R.string.album_video)));
        list.add(new MenuInfo("4", getString(R.string.album_video_local)));
        // The ids are not in display order. "0" camera, "1" image album, "2" record video, "4"
        // video album, and "3" cancel, which is handled by the final else.
        list.add(new MenuInfo("3", getString(R.string.cancel)));
        listBottomDialog.setData(list);
        // Back and outside taps can't close the menu, so the only way to leave without a choice is
        // the cancel item, which always answers the page.
        listBottomDialog.setCanCanl(false);
        listBottomDialog.setCancelable(false);
        listBottomDialog.setCanceledOnTouchOutside(false);
        listBottomDialog.setCanceledOnTouchOutside(false);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo obj) {
                if (obj.id.equals("0")) {
                    requestVidePermissions();
                } else if (obj.id.equals("1")) {
                    requestPermissions();
                } else if (obj.id.equals("2")) {
                    recordVideo();
                } else if (obj.id.equals("4")) {
                    requestPermissionsVideo();
                } else {
                    // Answering with null ends the page's pending file input. Clearing the fields
                    // keeps a later result from reaching this finished request.
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    listBottomDialog.dismiss();
                }
            }
        });
        listBottomDialog.show();
    }

    /**
     * Despite its name, this runs the photo camera flow. With every permission in permsCamera
     * granted it calls doCamera; otherwise it asks for them with code 33333.
     */
    @AfterPermissionGranted(33333)
    public void requestVidePermissions() {
        if (EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            doCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority),
                    33333, permsCamera);
        }
    }

    @AfterPermissionGranted(44444)
    public void requestPermissions() {
        // Needs only write-storage access. The pick result comes back with PHOTO_IMAGE.
        if (EasyPermissions.hasPermissions(mContext, permsAlbum)) {
            toAlbum(getActivity(), PHOTO_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority),
                    44444, permsAlbum);
        }
    }

    /**
     * Uses the same permission set and code 44444 as requestPermissions, and the same PHOTO_IMAGE
     * request code, so its result takes the image path in onActivityResult.
     */
    @AfterPermissionGranted(44444)
    public void requestPermissionsVideo() {
        if (EasyPermissions.hasPermissions(mContext, permsAlbum)) {
            toAlbumVideo(getActivity(), PHOTO_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority),
                    44444, permsAlbum);
        }
    }

    public void toAlbum(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            // startActivityForResult is called on the fragment, so the result returns to this
            // fragment's onActivityResult. A missing picker shows a centred toast instead.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity, R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public void toAlbumVideo(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "video/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity, R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    public void doCamera() {
        // Creates the photo directory when absent. The file name is the current time in
        // milliseconds plus ".jpg", so each capture gets a new file.
        File mPhoto = new File(Config.PHOTO_PATH);
        if (!mPhoto.exists()) {
            mPhoto.mkdirs();
        }
        // Kept in a field, but the result handling reads imageUri, which toCamera derives from
        // this file.
        tempFile = new File(mPhoto, System.currentTimeMillis() + ".jpg");
        toCamera(getActivity(), tempFile, PHOTO_REQUEST);
    }

    public void toCamera(Activity activity, File f, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 获取用来处理拍照intent的activity集合
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Stops with a toast when no installed activity can handle ACTION_IMAGE_CAPTURE.
        if (list == null || list.size() == 0) {
            Toast.makeText(activity, R.string.photo_can_not_use_camera, Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = FileProvider.getUriForFile(activity, "com.mivara.dancelog.provider", f);
        } else {
            imageUri = Uri.fromFile(f);
        }
        // The camera writes the full image to imageUri, which onActivityResultAboveL later reports
        // for PHOTO_REQUEST.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);

    }

    private void recordVideo() {
        if (EasyPermissions.hasPermissions(getActivity(), permsCamera)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks for high quality and the duration limit is in seconds, so a recording
            // stops at 30 seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
            startActivityForResult(intent, VIDEO_REQUEST);
        } else {
            // Without camera permissions it only asks for them with code 33333. Recording does not
            // start in this call.
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority),
                    33333, permsCamera);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both the camera (PHOTO_REQUEST) and both album picks (PHOTO_IMAGE). The early
        // return covers the case where no upload callback is waiting.
        if (requestCode == PHOTO_REQUEST || requestCode == PHOTO_IMAGE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // Null when cancelled or when no intent came back. This value is only used for the
            // single-Uri callback.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == VIDEO_REQUEST) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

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
     * Builds the Uri[] answer. A camera result counts only when RESULT_OK and then uses imageUri.
     * An album result uses the intent's data whenever an intent came back. Anything else,
     * including an unknown request code, is answered with null, and the callback is always cleared
     * afterwards.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        Uri result = null;
        switch (requestCode) {
            case PHOTO_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    result = imageUri;
                }
                break;
            case PHOTO_IMAGE:
                if (intent != null) {
                    result = intent.getData();
                }
                break;
        }
        if (result != null) {
            results = new Uri[]{result};
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);

        }

        mUploadCallbackAboveL = null;
    }


    /**
     * @return 浏览器的 UA
     */
    private String getUserAgent() {
        // Result shape: default agent followed directly by "Android
        // <release>/<brand>/<model>/mivara/dancelog <versionName>". For example, release 10, brand
        // X and model Y give "...Android 10/X/Y/mivara/dancelog " plus the version.
        StringBuffer sb = new StringBuffer();
        sb.append(webView.getSettings().getUserAgentString());
        sb.append("Android");
        sb.append(" ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("/");
        sb.append(Build.BRAND);
        sb.append("/");
        sb.append(Build.MODEL);
        sb.append("/");
        sb.append("mivara");
        sb.append("/");
        sb.append("dancelog");
        sb.append(" ");
        sb.append(AppUtils.getVersionName());
        return sb.toString();
    }

    /**
     * 开启预约，默认状态开启
     *
     * @param appoint_order_id
     */
    private void openLive(String appoint_order_id) {
        // Shows the progress dialog. OPEN_LIVE replies, success or failure, dismiss it in the
        // request callbacks.
        EventUtil.onEvent("我的页面老师开直播");
        VCProgressDialog.show(getActivity(), "");
        RequestParams params = new RequestParams();
        params.put("appoint_order_id", appoint_order_id);
        String requestUrl = getRequestUrl(UrlConstants.OPEN_LIVE);
        sendRequest(requestUrl, params);
    }

    /**
     * 恢复预约，状态为正在直播中
     */
    public void doRequestRecoverLive(int room_id) {
        EventUtil.onEvent("我的页面老师恢复直播");
        VCProgressDialog.show(getActivity(), "");
        RequestParams params = new RequestParams();
        // RECOVER_LIVE is answered in onRequestSuccess, which starts the push screen with the
        // room's own screen_align.
        params.put("room_id", room_id);
        String requestUrl = getRequestUrl(UrlConstants.RECOVER_LIVE);
        sendRequest(requestUrl, params);
    }

    private void requestMyPermissionsOpenLive(TeacherEnterLiveClassInfo selc) {
        // Opening a live class needs every permission in permissionManifest. Otherwise it only
        // requests them under REQUEST_LIVE.
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            openLive("" + selc.getAppoint_order_id());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    private void requestMyPermissionsRecodeLive(TeacherEnterLiveClassInfo selc) {
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            doRequestRecoverLive(selc.getRoom_id());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    @AfterPermissionGranted(44444)
    public void requestAlbumPermissions(String url, int type) {
        if (EasyPermissions.hasPermissions(getActivity(), permsVideoAlbum)) {
            try {
                // Exceptions from writing or sharing are swallowed, so the page gets no error
                // back.
                String imagePath = FileUtils.base64ToImgTransformation(url, FileUtils.CLIENT_ROOT + "/", "image");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                if (type == 0) {
                    ToastUtils.show(getActivity(), "已成功保存到手机");
                    // The media scan adds the new file to the media store so galleries list it.
                    MediaScannerConnection.scanFile(getActivity(), new String[]{imagePath}, null, null);
                }

                if (type == 1) {
                    share(Wechat.NAME, imagePath);
                }

                if (type == 2) {
                    share(WechatMoments.NAME, imagePath);
                }

            } catch (Exception e) {
            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_download_authority),
                    44444, permsVideoAlbum);
        }
    }

    private void share(String plat, String imagePath) {
        //要先创建一个分享的参数
        Platform.ShareParams sp = new Platform.ShareParams();
        // Shares the image file with the fragment's title. The page url is attached only when it
        // is not empty, and the text is always empty.
        sp.setTitle(title);
        if (!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }
        sp.setText("");
        sp.setImagePath(imagePath);
        //分享类型
        sp.setShareType(Platform.SHARE_IMAGE);
        //  1.2 创建第三方的平台对象
        Platform platform = ShareSDK.getPlatform(plat);
        //  1.3 设置分享事件回调
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(getActivity(), Utils.getSafeString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Only the error callback posts its toast with runOnUiThread. The other two
                // callbacks call ToastUtils directly on the thread they arrive on.
                if (getActivity() instanceof Activity) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(getActivity(), Utils.getSafeString(R.string.share_fail));
                        }
                    });
                    LogUtils.i("hrx", "--onError-->>" + throwable.getMessage().toString());
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(getActivity(), Utils.getSafeString(R.string.share_cancel));
            }
        });
        //  1.4 第三方分享
        platform.share(sp);
    }


    /**
     * GET_DANCEROOM_DETAIL takes no parameters. Its reply goes to initDataEt, which picks the
     * screen to open.
     */
    private void doRequestDetail() {
        RequestParams params = new RequestParams();
        String requestUrl = getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL);
        sendRequest(requestUrl, params);
    }

    private String imageId;

    private void doRequestCheckImage(String imageId1) {
        // Remembered so the CHECK_IMAGE_PAYINFO reply can pass the same id to ImageWatchActivity.
        // A newer request overwrites it.
        this.imageId = imageId1;
        RequestParams params = new RequestParams();
        params.put("image_id", imageId1);
        String requestUrl = getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO);
        sendRequest(requestUrl, params);
    }

    /**
     * 学生直播入口
     *
     * @param selc
     */
    private void requestMyPermissions(StudentEnterLiveClass selc) {
        // Students need the same live permission set as teachers. When granted it opens the room
        // with its id as a string and its password.
        if (EasyPermissions.hasPermissions(getActivity(), permissionManifest)) {
            EventUtil.onEvent("我的页面学生进入直播");
            LiveMainActivity.start(getActivity(), selc.getRoom_id() + "", selc.getRoom_password());
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    /**
     * 初始化分享对话框
     *
     * @param title
     * @param desc
     * @param link
     * @param image
     */
    public void initProductMyShareDialog(String title, String desc, String link, String image) {
        MyShareDialog dialog = new MyShareDialog(getActivity());
        // The share data and completion listener are set only when the "h5_url" preference is not
        // empty, but the dialog is shown in both cases.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            dialog.setData(4, title, desc, link, image);
            dialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {

                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                    Log.e("234", "data2222===");
                    if (webView != null) {
                        // Tells the page that sharing finished by calling its global
                        // window.shareComplete with 'success'.
                        webView.loadUrl("javascript:window.shareComplete('" + "success" + "')");
                    }
                }

            });
        }
        dialog.show();
    }

    /**
     * 判断过快点击事件
     *
     * @return
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Returns true when the previous call was less than 500 ms ago. For example, calls at 1000
        // and 1300 ms give 300 < 500, so the second is rejected, and lastClickTime moves to 1300
        // anyway, so taps every 300 ms keep being rejected.
        boolean flag = (time - lastClickTime < FAST_CLICK_DELAY_TIME);
        lastClickTime = time;
        return flag;
    }


    @Override
    public void onDestroy() {
        // onPause and destroy release the web view's page and resources. Clearing the field makes
        // every later null check skip work.
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.destroy();
            this.webView = null;
        }
        if (frament_user != null) {
            frament_user.removeAllViews();
        }
        if (myHandler != null) {
            // Dropping queued hide, show and dialog messages keeps them from reaching MainActivity
            // after the fragment is gone.
            myHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one. onResume resumes them.
            this.webView.pauseTimers();
        }
    }

    private boolean isFirst = true;

    /**
     * Reloads each time the fragment becomes visible, except the first time, because initView
     * already loaded the page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if (!isFirst)
                load();
            isFirst = false;
        }
    }

    public void load() {
        // Without a login token nothing loads. With one, the url becomes the "h5_url" preference,
        // then UrlConstants.DIST, then the token, so a new token takes effect on the next load.
        if (!TextUtils.isEmpty(LoginUtils.getToken(App.getContext()))) {
            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.DIST + LoginUtils.getToken(App.getContext());
            }
            if (webView == null) {
                return;
            }
            webView.loadUrl(url);
            // Queues a forced reload of the page right after the navigation.
            webView.loadUrl("javascript:window.location.reload(true)");
            LogUtils.i("hrx", "-onHiddenChanged->>>" + url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            // Timers resume before the view itself, which undoes onPause in reverse order.
            this.webView.resumeTimers();
            this.webView.onResume();

        }
    }

    /**
     * Puts the page address and title under the extras "url" and "title".
     */
    public static Intent actionToView(Context context, String url, String title) {
        Intent intent = new Intent(context, UserFragment.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent actionToView(Context context, String status) {
        Intent intent = new Intent(context, UserFragment.class);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW. Failures such as no handler being found
     * are printed and otherwise ignored.
     */
    public static void startShop(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startProductTmall(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the item page address from the product id and sends it to one fixed external app
     * component in a new task.
     */
    private void startProductTaobao(String productId) {
        String productUrl = "https://item.taobao.com/item.htm?id=" + productId;
        Intent intent = new Intent();
        intent.setAction("Android.intent.action.VIEW");
        intent.setData(Uri.parse(productUrl));
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Main page bridge, exposed as window.android. Methods run on a WebView background thread.
     * Those that change views, show dialogs or send requests wrap the work in runOnUiThread. The
     * ones that only start activities call them directly.
     */
    class AndroidJavascriptInterface {
        /**
         * 进入拼团详情
         */
        @JavascriptInterface
        public void go_to_group_buy_order_detail(String orderNo) {
            GroupWorkDetailActivity.start(getActivity(), orderNo, false);
        }

        /**
         * 进入拼团课程详情
         *
         * @param json
         */
        @JavascriptInterface
        public void go_to_group_buy_course_detail(String json) {
            LogUtils.E("345", "id===" + json);
            // The argument is a plain numeric id string, not JSON. For example, "42" opens the
            // group-buy course 42.
            CourseGroupWorkActivity.start(getActivity(), Integer.parseInt(json));
        }

        /**
         * 进入拼团列表
         *
         * @param json
         */
        @JavascriptInterface
        public void go_to_group_buy_course_list(String json) {
            GroupWorkActivity.start(getActivity());
        }

        /**
         * 进入详情
         *
         * @param json
         */
        @JavascriptInterface
        public void go_to_course_section(String json) {
            CourseSectionInfo courseSectionInfo = JsonUtils.toBean(json, CourseSectionInfo.class);
            // JsonUtils.toBean returning null for bad input means nothing opens.
            if (courseSectionInfo != null) {
                CourseDetailActivity.start(getActivity(), courseSectionInfo.getProduct_id(), courseSectionInfo.getProduct_item_id(), false);
            }
        }

        /**
         * WebView事件监听
         */
        @JavascriptInterface
        public void save_img_local(String json) {
            AcheMentInfo stageInfo = JsonUtils.toBean(json, AcheMentInfo.class);
            if (stageInfo != null && !TextUtils.isEmpty(stageInfo.getUrl())) {
                // A non-empty url field goes to requestAlbumPermissions with type 0, which saves
                // the image to the phone.
                getActivity().runOnUiThread(() -> requestAlbumPermissions(stageInfo.getUrl(), 0));
            }
        }

        @JavascriptInterface
        public void articleKnowledge(final String json) {
            KnowledgeDetailActivity.start(getActivity(), json);
        }

        @JavascriptInterface
        public void myDanceRoom(String json) {
            // The JSON argument is ignored. The reply to the detail request decides which room
            // screen opens.
            getActivity().runOnUiThread(() -> doRequestDetail());
        }

        @JavascriptInterface
        public void share_wx_hy(String json) {
            AcheMentInfo stageInfo = JsonUtils.toBean(json, AcheMentInfo.class);
            if (stageInfo != null && !TextUtils.isEmpty(stageInfo.getUrl())) {
                // Type 1 shares the image to Wechat.NAME and type 2, below, to WechatMoments.NAME.
                requestAlbumPermissions(stageInfo.getUrl(), 1);
            }
        }


        @JavascriptInterface
        public void share_wx_pyq(String json) {
            AcheMentInfo stageInfo = JsonUtils.toBean(json, AcheMentInfo.class);
            if (stageInfo != null && !TextUtils.isEmpty(stageInfo.getUrl())) {
                requestAlbumPermissions(stageInfo.getUrl(), 2);
            }
        }

        /**
         * 进入直播教室入口
         * @param json
         */
        @JavascriptInterface
        public void teacherEnterLiveClass(String json) {
            try {
                TeacherEnterLiveClassInfo selc = JsonUtils.toBean(json, TeacherEnterLiveClassInfo.class);
                //预约直播
                if (selc.getStatus().equals("wait")) {
                    getActivity().runOnUiThread(() -> requestMyPermissionsOpenLive(selc));
                }
                //老师恢复直播
                if (selc.getStatus().equals("in_class")) {
                    if (selc.getRoom_id() > 0) {
                        getActivity().runOnUiThread(() -> requestMyPermissionsRecodeLive(selc));
                    } else {
                        getActivity().runOnUiThread(() -> requestMyPermissionsOpenLive(selc));
                    }
                }
            } catch (Exception e) {
            }

        }


        /**
         * 学生进入直播教室入口
         *
         * @param json
         */
        @JavascriptInterface
        public void studentEnterLiveClass(String json) {
            LogUtils.E("234", "json111===" + json);
            try {
                StudentEnterLiveClass selc = JsonUtils.toBean(json, StudentEnterLiveClass.class);
                LogUtils.E("234", "json===" + json);
                requestMyPermissions(selc);
            } catch (Exception e) {
            }

        }

        @JavascriptInterface
        public void checkHomework() {
            WatchHomeworkActivity.start(getActivity());
        }

        @JavascriptInterface
        public void smartDance() {
            TrainActivity.start(getActivity(), null, null);
        }

        @JavascriptInterface
        public void dailyHomework() {
            HomeworkActivity.start(getActivity());
        }

        /**
         * WebView事件监听
         */
        @JavascriptInterface
        public void appShareH5(String json) {
            LogUtils.E("234", "data===" + json);
            VoteShareInfo shareInfo = JsonUtils.toBean(json, VoteShareInfo.class);
            // Needs both shareData and a non-empty refSharePath. The link shared is refSharePath,
            // not a field inside shareData.
            if (shareInfo != null && shareInfo.getShareData() != null && !TextUtils.isEmpty(shareInfo.getRefSharePath())) {
                getActivity().runOnUiThread(() -> initProductMyShareDialog(shareInfo.getShareData().getTitle(), shareInfo.getShareData().getDesc(), shareInfo.getRefSharePath(), shareInfo.getShareData().getImgUrl()));
            }
        }

        @JavascriptInterface
        public void innerJump(String json) {
            try {
                WebJumpInfo shareInfo = JsonUtils.toBean(json, WebJumpInfo.class);
                if (shareInfo != null) {
                    // jump_to "live" opens the anchor's live room. "course" opens the course
                    // detail from a banner, unless the tap came within 500 ms of the last
                    // isFastClick call.
                    if (!TextUtils.isEmpty(shareInfo.getJump_to()) && shareInfo.getJump_to().equals("live")) {
                        String anchor_id = "" + shareInfo.getAnchor_id();
                        LiveMainActivity.start(getActivity(), anchor_id);
                    }
                    if (!TextUtils.isEmpty(shareInfo.getJump_to()) && shareInfo.getJump_to().equals("course")) {
                        if (isFastClick()) return;
                        CourseDetailActivity.start(getActivity(), shareInfo.getCourse_id(), true, "banner");
                    }
                }
            } catch (Exception e) {

            }

        }

        /**
         * WebView事件监听
         */
        @JavascriptInterface
        public void userChat(String json) {
            try {
                // The first "#"-separated part is the user id. For example, "15#abc" gives "15".
                // It is kept in userId so the USERINFO_ME reply can open the chat with that user.
                String[] userInfo = json.split("#");
                if (userInfo != null && userInfo.length > 0) {
                    userId = userInfo[0];
                    LogUtils.i("hrx", "-userId-" + userId);
                    if (!TextUtils.isEmpty(userId)) {
                        getActivity().runOnUiThread(() -> doRequestUserInfo(userId));
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * WebView事件监听
         */
        @JavascriptInterface
        public void playMusic(int id) {
            LogUtils.i("hrx", "--" + id);
            // Sets type to 1 before sending, so the shared media reply is read as music.
            getActivity().runOnUiThread(() -> doRequestMusic(id));
        }

        /**
         * WebView事件监听
         */
        @JavascriptInterface
        public void backToLogin(String json) {
            // Logs out by storing the saved visitor token as the current token, setting role 0 and
            // clearing Mob data before opening the login screen.
            String userId = PreferencesUtils.getString(App.getContext(), "common_visitor_token");
            LoginUtils.setToken(App.getContext(), userId);
            LoginUtils.setRoleType(getActivity(), 0);
            AppUtils.clearMobData(getActivity());
            startActivity(LoginActivity.actionToView(getActivity(), true));
        }

        /**
         * 图片浏览，检查状态
         */
        @JavascriptInterface
        public void showImage(String json) {
            LogUtils.i("hrx", "----" + json);
            if (!TextUtils.isEmpty(json)) {
                // The whole string is used as the image id.
                getActivity().runOnUiThread(() -> doRequestCheckImage(json));
            }

        }

        /**
         * 视频播放，
         */
        @JavascriptInterface
        public void playVideo(int id) {
            getActivity().runOnUiThread(() -> doRequestVideo(id));
        }

        /**
         * 落地页-》课程详情
         */
        @JavascriptInterface
        public void startCoursePage(String data) {
            Log.e("234", "json===" + data);
            JSONObject jsonObject = null;
            // Needs "id" and "item_id". If only "id" parses, for example {"id":7}, course 7 opens
            // with item_id -1. If "id" fails, course_id stays -1 and nothing opens. The fast-click
            // check happens after parsing.
            if (TextUtils.isEmpty(data)) return;

            int course_id = -1;
            int item_id = -1;
            try {
                jsonObject = new JSONObject(data);
                course_id = jsonObject.getInt("id");
                item_id = jsonObject.getInt("item_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isFastClick()) return;
            if (course_id != -1) {
                CourseDetailActivity.start(getActivity(), Integer.valueOf(course_id), Integer.valueOf(item_id), true);
            }

        }

        /**
         * WebView支付调用
         */
        @JavascriptInterface
        public void pay(String json) {
            // The whole string is sent as the inner order number. The pay configuration reply
            // starts the payment.
            getActivity().runOnUiThread(() -> doRequestOrder(json));
        }

        /**
         * 分享
         *
         * @param json
         */
        @JavascriptInterface
        public void shareProduct(String json) {
            shareProductInfo data = JsonUtils.toBean(json, shareProductInfo.class);
            if (data != null) {
                // An empty product description is replaced with a default share sentence.
                getActivity().runOnUiThread(() -> initProductMyShareDialog(data.getName(), TextUtils.isEmpty(data.getDesc()) ? "快来跟朋友一起分享吧~" : data.getDesc(), data.getShareLink(), data.getPic()));
            }
        }
    }

    /**
     * 上传图片
     */
    private void doRequestUploadPic(String path) {
        try {
            RequestParams params = new RequestParams();
            File sourceFile = new File(path);
            // The file is sent as the "image" parameter, with the upload loading text shown while
            // it is in flight.
            params.put("image", sourceFile);
            String url = getRequestUrl(UrlConstants.UPLOAD_IMAGE);
            sendRequest(url, params, getString(R.string.upload_head_loading));
        } catch (Exception e) {

        }

    }

    public void udapteIntro(String intro) {
        if (webView != null) {
            // Posting runs the call on the web view's UI thread, and the second null check covers
            // the view being destroyed in between.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // 转义后作为 JS 字符串传入
                        webView.loadUrl("javascript:udapteIntro(" + JSONObject.quote(intro) + ")");
                    }
                }
            });
        }

    }

    public void updateAvatar(String base64) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // 转义后作为 JS 字符串传入
                        webView.loadUrl("javascript:updateAvatar(" + JSONObject.quote(base64) + ")");
                    }
                }
            });
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRequestSuccess(String requestUrl, String responseData, Object... args) {
        super.onRequestSuccess(requestUrl, responseData, args);
        if (getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(requestUrl)) {
            // Both media requests use the same URL, so the type field set by the last
            // doRequestVideo or doRequestMusic decides how the reply is read. An empty list does
            // nothing.
            if (type == 2) {
                ArrayList<VideoList.VideoInfo> video = ClassUtil.getVideoInfo(JsonUtils.toBean(responseData, MediaVideoInfo.class));
                if (video == null || video.size() == 0) {
                    return;
                }
                VideoListActivity.start(getActivity(), video);
            }
            if (type == 1) {
                ArrayList<MusicInfo> music = ClassUtil.getMusicInfo(JsonUtils.toBean(responseData, MediaMusicInfo.class));
                if (music == null || music.size() == 0) {
                    return;
                }
                // Replaces the whole play queue with the reply's tracks and starts at index 0
                // before opening the player.
                AudioPlayer.get().replaceAllAndPlay(music, 0);
                startActivity(PlayActivity.actionToView(getActivity()));
            }
        } else if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(requestUrl)) {
            PayParamsInfo result = JsonUtils.toBean(responseData, PayParamsInfo.class);
            // Payment starts only when the result is 200, the payment block exists and prepayid is
            // not empty. The other fields are passed to pay() as they are.
            if (result != null && result.getResult() == 200 && result.getData() != null && result.getData().getPayment() != null) {
                PayParamsInfo.DataBean.PaymentBean bean = result.getData().getPayment();
                if (!StringUtils.isEmpty(bean.getPrepayid())) {
                    pay(bean.getAppid(),
                            bean.getPartnerid(),
                            bean.getPrepayid(),
                            bean.getPack(),
                            bean.getNoncestr(),
                            bean.getTimestamp(),
                            bean.getSign());
                    //这里需要增加一个支付宝支付
                    if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_ALI) {
                        ToastUtils.show(getActivity(), "暂不支持支付宝支付");
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(requestUrl)) {
            UserInfo userInfo = JsonUtils.toBean(responseData, UserInfo.class);
            if (userInfo != null && userInfo.obj != null) {
                // Picture and name fall back to "" and are passed with the userId stored by
                // userChat.
                String mImg = userInfo != null && userInfo.obj != null ? userInfo.obj.pic : "";
                String mName = userInfo != null && userInfo.obj != null ? userInfo.obj.username : "";
                startActivity(ChatActivity.actionToView(getActivity(), userId, mImg, mName));
            } else {
                ToastUtils.show(getActivity(), getString(R.string.get_data_failed));
            }
        } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(requestUrl)) {
            //预约开播
            VCProgressDialog.dismiss();
            try {
                OpenLiveInfo info = JsonUtils.toBean(responseData, OpenLiveInfo.class);
                if (info != null) {
                    if (info.getData() != null && info.getData().getRoom_info() != null && !TextUtils.isEmpty(info.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(info.getData().getRoom_info().getRoom_id())) {
                        OpenLiveInfo.DataBean.RoomInfoBean dataBean = info.getData().getRoom_info();
                        if (dataBean != null) {
                            String room_type = dataBean.getRoom_type();
                            // "wait" means the class was booked, and only a toast with the booked
                            // time is shown. "living" opens the push screen in vertical layout.
                            // Other room types do nothing.
                            if (room_type.equals("wait")) {
                                Log.i("tag", room_type);
                                ToastUtils.show(getActivity(), "预约直播成功，开播时间为:" + dataBean.getAppoint_time());
                            } else if (room_type.equals("living")) {
                                Log.i("tag", room_type);
                                String pushUrl = info.getData().getRoom_info().getPushUrl();
                                String room_id = info.getData().getRoom_info().getRoom_id();
                                int subscribe_num = info.getData().getRoom_info().getSubscribe_num();
                                String channel_id = info.getData().getRoom_info().getChannel_id();
                                LivePushActivity.start(getActivity(),
                                        pushUrl,
                                        room_id,
                                        "",
                                        subscribe_num,
                                        channel_id,
                                        "vertical");
                            }
                        }
                    }
                } else {
                    // When the reply can't be read as OpenLiveInfo, its msg is shown instead.
                    BaseResult result = JsonUtils.toBean(responseData, BaseResult.class);
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                        ToastUtils.show(getActivity(), result.getMsg());
                    }
                }
            } catch (Exception e) {

            }
        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(requestUrl)) {
            //恢复开播
            VCProgressDialog.dismiss();
            RoomEnterInfo result = JsonUtils.toBean(responseData, RoomEnterInfo.class);
            if (result != null && result.getData() != null && result.getData().getRoom_info() != null) {
                if (!TextUtils.isEmpty(result.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(result.getData().getRoom_info().getRoom_id())) {
                    String pushUrl = result.getData().getRoom_info().getPushUrl();
                    String room_id = result.getData().getRoom_info().getRoom_id();
                    int subscribe_num = result.getData().getRoom_info().getSubscribe_num();
                    String channel_id = result.getData().getRoom_info().getChannel_id();
                    String screen_align = result.getData().getRoom_info().getScreen_align();
                    LivePushActivity.start(getActivity(), pushUrl, room_id, "", subscribe_num, channel_id, screen_align);
                } else if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtils.show(getActivity(), result.getMsg());
                }
            }
        } else if (getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO).equals(requestUrl)) {
            ImagePayInfo result = JsonUtils.toBean(responseData, ImagePayInfo.class);
            if (result != null && result.getData() != null) {
                // pay 0 opens the HD image as free and pay 1 as paid. The boolean passed to
                // ImageWatchActivity is the only difference. A missing image or extra shows a
                // toast. An empty HD URL, or any other pay value, does nothing.
                int type = result.getData().getPay();
                if (type == 0) {//不收费
                    if (result.getData().getImage() != null && result.getData().getImage().getExtra() != null) {
                        if (!TextUtils.isEmpty(result.getData().getImage().getExtra().getHd_image_url())) {
                            ArrayList<String> urls = new ArrayList<>();
                            urls.add(result.getData().getImage().getExtra().getHd_image_url());
                            startActivity(ImageWatchActivity.actionToView(getActivity(), urls, 0, "", false, imageId));
                        }
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.text_high_image));
                    }
                } else if (type == 1) {//收费
                    if (result.getData().getImage() != null && result.getData().getImage().getExtra() != null) {
                        if (!TextUtils.isEmpty(result.getData().getImage().getExtra().getHd_image_url())) {
                            ArrayList<String> urls = new ArrayList<>();
                            urls.add(result.getData().getImage().getExtra().getHd_image_url());
                            startActivity(ImageWatchActivity.actionToView(getActivity(), urls, 0, "", true, imageId));
                        }
                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.text_high_image));
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.GET_DANCEROOM_DETAIL).equals(requestUrl)) {
            DanceRoomDetailInfo bean = JsonUtils.toBean(responseData, DanceRoomDetailInfo.class);
            initDataEt(bean);
        }
    }


    private void initDataEt(DanceRoomDetailInfo bean) {
        // No room in the reply sends the user to the application screen. Otherwise the room status
        // picks the screen: "approve" opens the house detail, while "not_audit" and "not_approve"
        // open the result screen with that status and id. Any other status opens nothing.
        if (bean == null || bean.getData() == null || bean.getData().getRoom() == null) {
            ApplyHourseActivity.start(getActivity());
        } else {
            DanceRoomDetailInfo.DataBean.RoomBean result = bean.getData().getRoom();
            //审核成功
            if ("approve".equals(result.getStatus())) {
                HouseDetailActivity.start(getActivity(), "", "", -1);
            }
            //审核中
            if ("not_audit".equals(result.getStatus())) {
                ApplyResultActivity.start(getActivity(), result.getStatus(), result.getId());
            }
            //审核失败
            if ("not_approve".equals(result.getStatus())) {
                ApplyResultActivity.start(getActivity(), result.getStatus(), result.getId());
            }
        }


    }


    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String result, String responseBody, Object... args) {
        super.onRequestFailure(requestUrl, statusCode, result, responseBody, args);
        // The progress dialog is dismissed on every failure, not only for the live requests that
        // show it.
        VCProgressDialog.dismiss();
        //恢复直播
        if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(requestUrl)) {
            // The server message is shown only when the body parses and its result code is not 0.
            BaseResult msgResult = JsonUtils.toBean(responseBody, BaseResult.class);
            if (msgResult != null && msgResult.getResult() != 0) {
                ToastUtils.show(getActivity(), msgResult.getMsg());
            }
        } else
            //预约开播
            if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(requestUrl)) {
                BaseResult msgResult = JsonUtils.toBean(responseBody, BaseResult.class);
                if (msgResult != null && msgResult.getResult() != 0) {
                    ToastUtils.show(getActivity(), msgResult.getMsg());
                }
            } else if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(requestUrl)) {
                //下订单失败
                BaseResult msgResult = JsonUtils.toBean(responseBody, BaseResult.class);
                if (msgResult != null && msgResult.getResult() != 0) {
                    ToastUtils.show(getActivity(), msgResult.getMsg());
                }
            }

    }


    public void doRequestVideo(int videoId) {
        // Must be set before sending, because onRequestSuccess reads it to pick the video branch.
        type = 2;
        RequestParams params = new RequestParams();
        params.put("product_type", "video");
        params.put("item_id", videoId);
        String url = getRequestUrl(UrlConstants.GET_MEDIA_DETAIL);
        sendRequest(url, params);
    }


    public void doRequestMusic(int musicId) {
        type = 1;
        RequestParams params = new RequestParams();
        params.put("product_type", "music");
        params.put("item_id", musicId);
        String url = getRequestUrl(UrlConstants.GET_MEDIA_DETAIL);
        sendRequest(url, params);
    }

    public void doRequestOrder(String inner_order_no) {
        RequestParams params = new RequestParams();
        params.put("inner_order_no", inner_order_no);
        String url = getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG);
        sendRequest(url, params);
    }

    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, int timeStamp, String sign) {
        // The int timestamp is turned into a string for the builder, and the other values are
        // passed as the pay configuration reply gave them.
        new WXPayUtils.WXPayBuilder()
                .setAppId(appId)
                .setPartnerId(partnerId)
                .setPrepayId(prepayId)
                .setPackageValue(packageValue)
                .setNonceStr(nonceStr)
                .setTimeStamp(String.valueOf(timeStamp))
                .setSign(sign)
                .build()
                .toWXPayNotSign(getActivity());
    }

    public void updatePay(final String isSuccess) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Calls the page's global payComplete with the status in double quotes. In
                        // this file it is only passed "success" or "fail", from onEvent.
                        webView.loadUrl("javascript:payComplete(\"" + isSuccess + "\")");
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered, which is from onViewCreated
     * until onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //订阅事件源,在主线程执行
    public void onEvent(PaySuccessEvent event) {
        if (event != null) {
            if (event.success) {
                updatePay("success");
            } else {
                updatePay("fail");
            }
        }
    }

    //--成功
    public void paySuccess() {
        // Shows the success dialog. Its enter action does nothing.
        PaySuccessDialog dialog = new PaySuccessDialog(getActivity(), R.style.mydialog);
        dialog.createDialog();
        dialog.setOnEnter(new PaySuccessDialog.OnEnter() {
            @Override
            public void onEnter() {
            }
        });
        dialog.show();
    }

    private void doRequestUserInfo(String userId) {
        RequestParams params = new RequestParams();
        // Sets the same userId that userChat stored, so the reply opens the chat with this user.
        this.userId = userId;
        params.put("user_id", userId);
        String requestUrl = getRequestUrl(UrlConstants.USERINFO_ME);
        sendRequest(requestUrl, params, "");
    }

}
