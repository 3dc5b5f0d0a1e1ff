/*
 * Shows a web page in a WebView built in code and lets the page call native features through three
 * JavaScript bridge objects named view, user and android. Bridge calls either start other screens
 * directly or send HTTP requests through sendRequest. onRequestSuccess and onRequestFailure route
 * each reply by comparing its URL with getRequestUrl of each endpoint constant. Results go back to
 * the page as javascript: URLs such as payComplete, shareComplete and updateAvatar. File inputs
 * are answered through chooser callbacks filled in onActivityResult. Fields such as type, imageId,
 * userId and pendingLiveClass carry state from a request to its reply.
 */
package com.mivara.dancelog.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.App;
import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.alive.LivePushActivity;
import com.mivara.dancelog.base.BaseTakePhotoMainActivity;
import com.mivara.dancelog.event.PaySuccessEvent;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AcheMentInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.CourseSectionInfo;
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
import com.mivara.dancelog.model.UploadImageInfo;
import com.mivara.dancelog.model.UserInfo;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.model.VoteShareInfo;
import com.mivara.dancelog.model.WebJumpInfo;
import com.mivara.dancelog.model.shareProductInfo;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.PlayActivity;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.ui.user.ChatActivity;
import com.mivara.dancelog.ui.video.VideoListActivity;
import com.mivara.dancelog.ui.views.CustomWebView;
import com.mivara.dancelog.ui.views.ListBottomDialog;
import com.mivara.dancelog.ui.views.MyShareDialog;
import com.mivara.dancelog.ui.views.PaySuccessDialog;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.AndroidBug5497Workaround;
import com.mivara.dancelog.utils.AppUtils;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the share and live-room permission flows
 * can resume in onPermissionsGranted once the system dialog returns.
 */
public class WebFullActivity extends BaseTakePhotoMainActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created in findViews instead of inflated, and set to null in onDestroy, which is why the
     * posted runnables and bridge helpers check it for null again before use.
     */
    private CustomWebView webView;
    private TextView progress_text;
    private WindowManager windowManager;
    /**
     * The full-screen video view the chrome client adds to the window manager, kept so
     * onHideCustomView can remove that same view.
     */
    private View fullScreenView;
    /**
     * Output URI handed to the camera in toCamera; onActivityResultAboveL reports it for
     * PHOTO_REQUEST because a camera that writes to EXTRA_OUTPUT returns no data URI of its own.
     */
    private Uri imageUri;
    /**
     * Request code for the live-room permission set; onPermissionsGranted compares against it to
     * resume a pending student entry.
     */
    public final int REQUEST_LIVE = 999; //开启直播 请求码
    /**
     * PHOTO_REQUEST marks a camera capture, PHOTO_IMAGE an album pick of an image or a video, and
     * VIDEO_REQUEST a video recording; onActivityResult branches on these three values.
     */
    private static final int PHOTO_REQUEST = 100;
    private static final int PHOTO_IMAGE = 130;
    private static final int VIDEO_REQUEST = 120;
    public static final int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
    public static final int REQUEST_MUSIC = 1;
    public static final int REQUEST_VIDEO = 2;
    /**
     * Camera target file built in doCamera and named by the current time in milliseconds.
     */
    private File tempFile;

    private ProgressBar progressBar;
    private RelativeLayout frameLayout;
    private FrameLayout framlayout_web;
    /**
     * Page address from the "url" extra; it is reloaded by the error retry, used as the fallback
     * when no store app is installed, and used as the link in shares.
     */
    private String url;
    /**
     * Time of the previous isFastClick call in milliseconds; it starts at 0, so the first call is
     * never counted as fast.
     */
    private long lastClickTime;
    /**
     * Set by userChat and doRequestUserInfo, then read when the user-info reply arrives to open
     * the chat screen.
     */
    String userId;

    //进入直播间权限，相机、麦克风、录音
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Older single-URI file-chooser callback; it is filled in openFileChooser and cleared to null
     * after each value is delivered, because the page waits for one answer per chooser.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Array callback from onShowFileChooser; onActivityResult and the cancel item of getph each
     * deliver one value and then clear it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * True while a share image is being prepared; it blocks a second doShare or doShareNext until
     * the handler or the progress dialog's cancel resets it.
     */
    private boolean isShare = false;//是否弹出分享对话框
    private ShareDialog shareDialog;

    /**
     * Progress dialog shown while the share image is prepared; the handler closes it when message
     * 1 arrives.
     */
    private ProgressDialog shareProgress;
    /**
     * Storage permission needed before the share image file can be used.
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Window, in milliseconds, inside which a second tap counts as a repeat in isFastClick.
     */
    private final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击间隔
    /**
     * filePath is the local copy of the "act_img" image, written from the background thread in
     * findViews; title is the "title" extra and doubles as the share title.
     */
    private String filePath, title;
    MyShareDialog myShareDialog;
    private ImageButton imageButton;
    /**
     * True when the caller asked to hide the toolbar through the "isNotShowToolbar" extra.
     */
    private boolean notshow;
    /**
     * uploadProgress and uploadTv live in the custom upload dialog and are updated from
     * onRequestProgress.
     */
    private ProgressBar uploadProgress;
    private TextView uploadTv;
    private EmptyLayout empty_view;
    /**
     * Log tag for the file-chooser entry points.
     */
    private String TAG = "WebActivity";

    /**
     * Applies the full-screen bar style unless the caller passed isFullscreen=false, registers for
     * PaySuccessEvent, then builds the views and the WebView and starts loading the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // Defaults to true, so every actionToView overload except the boolean-first one opens full
        // screen.
        boolean fullscreen = getIntent().getBooleanExtra("isFullscreen", true);
        if (fullscreen) {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .transparentBar()  //透明状态栏，不写默认透明色
                    .statusBarDarkFont(true)  //状态栏字体是深色，不写默认为亮色
                    .init();
        }
        AndroidBug5497Workaround.assistActivity(this);
        // EventBus throws if the same subscriber registers twice, hence the check; onDestroy
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();
        initView();
    }

    /**
     * 支付成功回调
     */

    public void paySuccess() {
        // createDialog builds the dialog's content before show displays it.
        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(this, R.style.mydialog);
        paySuccessDialog.createDialog();
        paySuccessDialog.show();
    }

    /**
     * Rebuilds the WebView container, looks up the share button and progress views, and starts
     * downloading the share image in the background.
     */
    private void findViews() {
        framlayout_web = findViewById(R.id.framlayout_web);
        //        手动添加webview
        framlayout_web.removeAllViews();
        // Each activity instance gets a fresh CustomWebView that is the container's only child,
        // because removeAllViews runs just before it is added.
        webView = new CustomWebView(this);
        framlayout_web.addView(webView);
        progressBar = findViewById(R.id.progress);
        imageButton = findViewById(R.id.tv_share);
        progress_text = findViewById(R.id.progress_text);
        windowManager = getWindowManager();
        frameLayout = findViewById(R.id.layout_frame);
        empty_view = findViewById(R.id.empty_view);
        // Glide's submit().get() blocks until the download ends and may not be called on the main
        // thread, so it runs on its own thread; filePath stays null if the download fails.
        new Thread(() -> {
            File file = null;
            String img_url = PreferencesUtils.getString(this, "act_img");
            try {
                // The image address comes from the "act_img" preference, and the file Glide
                // returns is the one later handed to the share dialog.
                file = Glide.with(this).asFile().load(img_url).submit().get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            if (file != null) {
                filePath = file.getAbsolutePath();
                LogUtils.i("filePath:" + filePath);

            }

        }).start();
        // The share button is only made visible in initView, for URLs containing "dance_jump".
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
            }
        });
    }

    /**
     * Builds a share dialog for the given title, description, link and image, and fills in its
     * data only when the "h5_url" preference is non-empty; the dialog is shown either way.
     */
    public void initMyShareDialog(String title, String desc, String shareLink, String imgUrl) {
        myShareDialog = new MyShareDialog(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            myShareDialog.setData(4, title, desc, shareLink, imgUrl);
            myShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                @Override
                public void onComplete(Dialog dialog, Platform platform) {

                }
            });
        }
        if (myShareDialog != null) {
            myShareDialog.show();
        }

    }

    /**
     * 分享
     */
    public void doShare() {
        // While a share image is already being prepared the tap is ignored; otherwise the storage
        // check in requestPermissions decides whether doShareNext runs.
        if (isShare) {
            return;
        }
        // 开启SD卡权限
        requestPermissions();
    }

    /**
     * 分享下一步
     */
    private void doShareNext() {
        // Nothing happens if the background download has not yet produced filePath, for example
        // when the user taps before it finishes or the download failed.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        // Cancelling this dialog clears isShare, so the user can start sharing again without
        // waiting for the handler.
        shareProgress = DialogUtils.progress(WebFullActivity.this, Utils.getSafeString(R.string.get_share_bitmap_loading));
        shareProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShare = false;
            }
        });
        isShare = true;
        // Message 1 carries the image path to the handler, which closes the progress dialog and
        // opens ShareDialog on the main thread.
        handler.sendMessage(Message.obtain(handler, 1, filePath));
    }

    /**
     * 链接带 action_type 时跳转店铺，否则加载网页
     */
    private void gotoTaboTianmaoShop() {
        // Loads the page, or first tries to hand it to a store app when the URL carries an
        // action_type parameter; an empty URL loads nothing.
        if (!TextUtils.isEmpty(url)) {
            LogUtils.i("hrx", "---<<-WEB_URL->>--" + url);
            if (url.contains("action_type")) {
                try {
                    // Utils.urlParse splits the query into entity.params; a missing action_type
                    // gives null, which makes gotoShop throw, and the catch below then loads the
                    // page normally.
                    Utils.UrlEntity entity = Utils.urlParse(url);
                    String actionType = entity.params.get("action_type");
                    String id = entity.params.get("id");
                    gotoShop(actionType, id);
                } catch (Exception e) {
                    if (webView != null) {
                        webView.loadUrl(url);
                        // The reload script runs against the page just requested, so the page is
                        // fetched again rather than served from memory.
                        webView.loadUrl("javascript:window.location.reload( true )");
                    }
                }
            } else {
                if (webView != null) {
                    webView.loadUrl(url);
                    webView.loadUrl("javascript:window.location.reload( true )");
                }
            }
        }
    }

    /**
     * Reads the title and url extras, decides whether the share button and toolbar are shown,
     * configures the WebView and then loads the page; initWebView must run first so the clients
     * and bridges exist before the first load.
     */
    private void initView() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Only pages whose URL contains "dance_jump" offer the native share button.
        if (!TextUtils.isEmpty(url) && url.contains("dance_jump")) {
            imageButton.setVisibility(View.VISIBLE);
        }
        setTitle(title);
        // Hiding the toolbar depends on getToolbar returning the screen's toolbar view.
        notshow = getIntent().getBooleanExtra("isNotShowToolbar", false);
        if (notshow) {
            getToolbar().setVisibility(View.GONE);
        }
        // Settings, clients and JavaScript bridges must be in place before gotoTaboTianmaoShop
        // issues the first loadUrl, or the first page would load without them.
        initWebView();
        LogUtils.E("234", "webUrl == " + url);
        gotoTaboTianmaoShop();

    }

    /**
     * Configures the WebView for script-driven pages, installs the error and progress client plus
     * the chrome client, and exposes the three bridge objects.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A fixed text zoom of 100 percent keeps the system font-size setting from rescaling the
        // page layout.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Wide viewport together with overview mode makes the page honour its viewport meta tag
        // and fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The custom user agent is built from the WebView's default agent, so getUserAgent must be
        // read after the WebView exists.
        webSettings.setUserAgentString(getUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        // With multiple windows off, links that target a new window load in this same WebView.
        webSettings.setSupportMultipleWindows(false);
        // Every load bypasses the HTTP cache, so the page always shows current server data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed content mode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages load inside this WebView; the client toggles the progress views and swaps in the
        // error layout on connection failures.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.E("234", "errorCode==" + errorCode);
                // Only five specific negative error codes switch to the error layout, and only
                // while the activity is still alive; any other code leaves the page as it is.
                if ((errorCode == -2 || errorCode == -8 || errorCode == -11 || errorCode == -6 || errorCode == -10) && !WebFullActivity.this.isFinishing()) {
                    runOnUiThread(() -> {
                        isError = true;
                        webView.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError("网络异常");
                        // Retry runs the same entry as the first load, so a store deep-link URL is
                        // tried again as well.
                        empty_view.setOnRefreshListener(() -> {
                            gotoTaboTianmaoShop();
                        });
                    });
                }
                // isError, set above, survives until the next onPageStarted, so the onPageFinished
                // that follows a failure keeps the WebView hidden behind the error view.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Skipped once the activity is finishing, so no view is touched during teardown.
                if (!WebFullActivity.this.isFinishing()) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.VISIBLE);
                        progress_text.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        // Each new load starts optimistic; a later onReceivedError sets isError
                        // again if this load fails too.
                        isError = false;
                    });
                }
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                if (!WebFullActivity.this.isFinishing()) {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        progress_text.setVisibility(View.GONE);
                        // The WebView only becomes visible again when no error was recorded since
                        // the last page start.
                        if (!isError) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // The chrome client supplies progress text, the page title, full-screen video and file
        // choosing.
        webView.setWebChromeClient(new ParkingWebChromeClient());

        // Scripts call these as window.view, window.user and window.android, for example
        // window.android.pay(orderNo) reaching AndroidJavascriptInterface.pay.
        webView.addJavascriptInterface(new ViewJavascriptInterface(), "view");
        webView.addJavascriptInterface(new UserJavascriptInterface(), "user");
        webView.addJavascriptInterface(new AndroidJavascriptInterface(), "android");

        // 清除缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Shared between the WebView client callbacks: set on a load error, cleared on page start,
     * read on page finish.
     */
    private boolean isError = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String state = intent.getStringExtra("status");
            if ("1".equals(state)) {
            }
        }
    }

    //    webview的userAgent
    private String getUserAgent() {
        // Appends device details straight after the default agent with no separator, for example
        // "<default>Android <release>/<brand>/<model>/mivara/dancelog <versionName>", so a server
        // can spot app traffic by those markers.
        StringBuffer buffer = new StringBuffer();
        String agent = webView.getSettings().getUserAgentString();
        buffer.append(agent).append("Android").append(" ").append(Build.VERSION.RELEASE).append("/").append(android.os.Build.BRAND).append("/").append(android.os.Build.MODEL).append("/").append("mivara").append("/").append("dancelog").append(" ").append(AppUtils.getVersionName());
        return buffer.toString();
    }

    /**
     * 请求开启直播,返回直播间信息roomId和直播流地址
     */
    private void openLive(String appointOrderId) {
        // Asks the server to open a live room for an appointment order; the OPEN_LIVE branch of
        // onRequestSuccess then either confirms the appointment time or starts pushing the stream.
        RequestParams params = new RequestParams();
        params.put("appoint_order_id", appointOrderId);
        sendRequest(getRequestUrl(UrlConstants.OPEN_LIVE), params);
    }


    /**
     * Asks the server to resume an existing room; the RECOVER_LIVE branch starts pushing with the
     * returned stream URL and screen alignment.
     */
    public void doRequestRecoverLive(int roomId) {
        RequestParams params = new RequestParams();
        params.put("room_id", roomId);
        sendRequest(getRequestUrl(UrlConstants.RECOVER_LIVE), params);
    }

    /**
     * Holds a student's room while the permission dialog is open; onPermissionsGranted consumes it
     * and clears it.
     */
    private StudentEnterLiveClass pendingLiveClass;

    /**
     * Enters the live room right away when all six permissions in permissionManifest are held;
     * otherwise it saves the room and requests them under REQUEST_LIVE.
     */
    private void requestMyPermissions(StudentEnterLiveClass selc) {
        if (EasyPermissions.hasPermissions(this, permissionManifest)) {
            LiveMainActivity.start(WebFullActivity.this, "" + selc.getRoom_id(), selc.getRoom_password());
        } else {
            pendingLiveClass = selc;
            EasyPermissions.requestPermissions(this, getString(R.string.live_authority), REQUEST_LIVE, permissionManifest);
        }
    }

    /**
     * Remembered so the CHECK_IMAGE_PAYINFO reply can pass the same image id to the viewer.
     */
    private String imageId;

    private void doRequestCheckImage(String image_id) {
        imageId = image_id;
        RequestParams params = new RequestParams();
        params.put("image_id", image_id);
        sendRequest(getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO), params);
    }

    /**
     * Like initMyShareDialog, but a completed share tells the page by calling
     * window.shareComplete('success').
     */
    public void initProductMyShareDialog(String title, String desc, String shareLink, String imgUrl) {
        MyShareDialog productShareDialog = new MyShareDialog(this);
        if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
            productShareDialog.setData(4, title, desc, shareLink, imgUrl);
            productShareDialog.setOnShareActionListener(new MyShareDialog.OnShareActionListener() {
                @Override
                public void onComplete(Dialog dialog, Platform platform) {
                    Log.e("234", "data2222===");
                    if (webView != null) {
                        webView.loadUrl("javascript:window.shareComplete('success')");
                    }
                }
            });
        }
        productShareDialog.show();

    }

    /**
     * Reports whether this call comes within 2000 ms of the previous one; calls at 1000 ms and
     * 2500 ms differ by 1500, so the second returns true.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis(); // 当前系统时间
        boolean isFastClick = currentTime - lastClickTime < FAST_CLICK_DELAY_TIME;
        // The time is stored even for a rejected call, so steady tapping every second keeps being
        // rejected until the user pauses for two seconds.
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * Fetches the payment parameters for an order; the GET_PAY_BRIDGE_CONFIG reply starts the
     * payment SDK.
     */
    public void doRequestOrder(String inner_order_no) {
        RequestParams params = new RequestParams();
        params.put("inner_order_no", inner_order_no);
        sendRequest(getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG), params);
    }

    /**
     * Media kind of the last detail request, 1 for music and 2 for video; the GET_MEDIA_DETAIL
     * reply is read with it, so it reflects whichever request was sent last.
     */
    int type;

    /**
     * 播放视频接口
     */
    public void doRequestVideo(int item_id) {
        // Set before sending, because both media requests share one endpoint and only this field
        // tells the replies apart.
        type = 2;
        RequestParams params = new RequestParams();
        params.put("product_type", "video");
        params.put("item_id", item_id);
        sendRequest(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL), params);
    }

    /**
     * Requests the music detail with the same endpoint as doRequestVideo, marking type 1 so the
     * reply starts the audio player.
     */
    public void doRequestMusic(int item_id) {
        type = 1;
        RequestParams params = new RequestParams();
        params.put("product_type", "music");
        params.put("item_id", item_id);
        sendRequest(getRequestUrl(UrlConstants.GET_MEDIA_DETAIL), params);
    }

    class ParkingJavascriptInterface {
    }

    /**
     * Exposed to scripts as window.view; finish closes this screen.
     */
    class ViewJavascriptInterface {
        @JavascriptInterface
        public void finish() {
            WebFullActivity.this.finish();
        }

        @JavascriptInterface
        public void show() {
        }

        @JavascriptInterface
        public void hide() {
        }
    }

    /**
     * Exposed as window.user; both methods send a message to the handler, because bridge methods
     * run off the main thread and the photo picker dialog must be shown on it.
     */
    class UserJavascriptInterface {
        @JavascriptInterface
        public void dialog() {
            if (handler != null) {
                Message msg = new Message();
                // Message 3 marks an avatar upload, which turns cropping on before the photo
                // picker opens.
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void introDialog() {
            LogUtils.i("hrx", "--->>introDialog");
            if (handler != null) {
                Message msg = new Message();
                // Message 11 marks an intro-image upload, which turns cropping off.
                msg.what = 11;
                handler.sendMessage(msg);
            }
        }
    }

    class ParkingWebViewClient extends BridgeWebViewClient {

        public ParkingWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {

            if (TextUtils.equals("jsbridge://NotificationReady", url)) {
                return true;
            }

            if (!TextUtils.isEmpty(url) && url.contains("action_type")) {
                try {
                    Utils.UrlEntity entity = Utils.urlParse(url);
                    String actionType = entity.params.get("action_type");
                    String id = entity.params.get("id");
                    gotoShop(actionType, id);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progress_text.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webview, String url) {
            super.onPageFinished(webview, url);
            progressBar.setVisibility(View.GONE);
            progress_text.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed as window.android; each method turns a call from the page into a screen start, a
     * server request or a share, usually after parsing a JSON string argument.
     */
    class AndroidJavascriptInterface {

        @JavascriptInterface
        public void go_to_group_buy_order_detail(String json) {
            GroupWorkDetailActivity.start(WebFullActivity.this, json, false);

        }

        @JavascriptInterface
        public void go_to_group_buy_course_detail(String json) {
            // The argument must be a plain integer string; anything else throws
            // NumberFormatException out of the bridge call.
            CourseGroupWorkActivity.start(WebFullActivity.this, Integer.parseInt(json));

        }

        @JavascriptInterface
        public void go_to_group_buy_course_list(String json) {
            GroupWorkActivity.start(WebFullActivity.this);

        }

        @JavascriptInterface
        public void go_to_course_section(String json) {
            // The course screen opens only when the JSON parses into a CourseSectionInfo.
            CourseSectionInfo info = JsonUtils.toBean(json, CourseSectionInfo.class);
            if (info != null) {
                CourseDetailActivity.start(WebFullActivity.this, info.getProduct_id(), info.getProduct_item_id(), false);
            }
        }

        @JavascriptInterface
        public void articleKnowledge(String id) {
            KnowledgeDetailActivity.start(WebFullActivity.this, id);
        }

        @JavascriptInterface
        public void teacherEnterLiveClass(String json) {
            // Shows a blocking progress dialog, then chooses: status "wait" opens a new room,
            // "in_class" resumes room_id when it is above 0 and opens a new room otherwise; the
            // request handlers close the dialog.
            try {
                TeacherEnterLiveClassInfo teci = JsonUtils.toBean(json, TeacherEnterLiveClassInfo.class);
                LogUtils.E("234", "json===" + json);
                VCProgressDialog.show(WebFullActivity.this, "");
                if (teci.getStatus().equals("wait")) {
                    openLive("" + teci.getAppoint_order_id());
                }
                if (teci.getStatus().equals("in_class")) {
                    if (teci.getRoom_id() > 0) {
                        doRequestRecoverLive(teci.getRoom_id());
                    } else {
                        openLive("" + teci.getAppoint_order_id());
                    }
                }
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void save_img_local(String json) {
            // The url field is passed on as image data; type 0 means save to the gallery, 1 and 2
            // mean share.
            AcheMentInfo info = JsonUtils.toBean(json, AcheMentInfo.class);
            if (info!=null &&  !TextUtils.isEmpty(info.getUrl())){
                requestAlbumPermissions(info.getUrl(),0);
            }
        }
        //调微信好友分享
        @JavascriptInterface
        public void share_wx_hy(String json) {
            // Type 1 shares the saved image to the Wechat.NAME platform.
            AcheMentInfo info = JsonUtils.toBean(json, AcheMentInfo.class);
            if (info!=null && !TextUtils.isEmpty(info.getUrl())){
                requestAlbumPermissions(info.getUrl(),1);
            }
        }
        //调微信朋友圈分享
        @JavascriptInterface
        public void share_wx_pyq(String json) {
            // Type 2 shares the saved image to the WechatMoments.NAME platform.
            AcheMentInfo info = JsonUtils.toBean(json, AcheMentInfo.class);
            if (info!=null && !TextUtils.isEmpty(info.getUrl())){
                requestAlbumPermissions(info.getUrl(),2);
            }
        }
        @JavascriptInterface
        public void checkHomework() {
            WatchHomeworkActivity.start(WebFullActivity.this);
        }

        @JavascriptInterface
        public void smartDance() {
            // Opens the training screen with no preset arguments.
            TrainActivity.start(WebFullActivity.this, null, null);
        }

        @JavascriptInterface
        public void dailyHomework() {
            HomeworkActivity.start(WebFullActivity.this);
        }

        //连续投票链接分享

        @JavascriptInterface
        public void appShareH5(String json) {
            // A share dialog appears only when shareData and refSharePath are both present; it is
            // built on the main thread because bridge calls arrive on another thread.
            VoteShareInfo info;
            LogUtils.E("234", "data===" + json);
            info = JsonUtils.toBean(json, VoteShareInfo.class);
            if (info != null) {
                if (info.getShareData() != null) {
                    if (!TextUtils.isEmpty(info.getRefSharePath())) {
                        runOnUiThread(() -> initProductMyShareDialog(info.getShareData().getTitle(), info.getShareData().getDesc(), info.getRefSharePath(), info.getShareData().getImgUrl()));
                    }
                }
            }
        }

        @JavascriptInterface
        public void studentEnterLiveClass(String json) {
            LogUtils.E("234", "json111===" + json);
            try {
                StudentEnterLiveClass selc = null;
                // A null or malformed payload makes requestMyPermissions throw on selc, and the
                // exception is dropped silently.
                selc = JsonUtils.toBean(json, StudentEnterLiveClass.class);
                LogUtils.E("234", "json===" + json);
                requestMyPermissions(selc);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void backToLogin(String json) {
            // Logging out restores the saved visitor token in place of the user's token and resets
            // the role to 0 before the login screen opens.
            String token = PreferencesUtils.getString(App.getContext(), "common_visitor_token");
            //退出登录,并且清除所有数据
            LoginUtils.setToken(App.getContext(), token);
            LoginUtils.setRoleType(WebFullActivity.this, 0);
            // Clears locally stored account data through AppUtils before leaving for the login
            // screen.
            AppUtils.clearMobData(WebFullActivity.this);
            startActivity(LoginActivity.actionToView(WebFullActivity.this, true));

        }

        //页面内跳转：直播间或课程详情
        @JavascriptInterface
        public void innerJump(String json) {
            try {
                // jump_to "live" opens the room by anchor id; jump_to "course" opens the course
                // detail with source "banner", guarded against repeat taps.
                WebJumpInfo jumpInfo = JsonUtils.toBean(json, WebJumpInfo.class);
                if (jumpInfo != null) {
                    if (!TextUtils.isEmpty(jumpInfo.getJump_to())) {
                        if (jumpInfo.getJump_to().equals("live")) {
                            int anchor_id = jumpInfo.getAnchor_id();
                            LiveMainActivity.start(WebFullActivity.this, anchor_id + "");
                        }
                    }
                    if (!TextUtils.isEmpty(jumpInfo.getJump_to())) {
                        if (jumpInfo.getJump_to().equals("course")) {
                            // A repeat tap within 2000 ms is ignored so the course screen is not
                            // opened twice.
                            if (isFastClick()) return;
                            CourseDetailActivity.start(WebFullActivity.this, jumpInfo.getCourse_id(), true, "banner");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        //用户聊天界面过渡
        @JavascriptInterface
        public void userChat(String data) {

            try {
                // Only the part before the first "#" is used as the user id; "123#abc" gives
                // "123", and an empty string yields "" and sends no request.
                String[] datas = data.split("#");
                if (datas != null && datas.length > 0) {
                    userId = datas[0];
                    LogUtils.i("hrx", "-userId-" + userId);
                    if (!TextUtils.isEmpty(userId)) {
                        doRequestUserInfo(userId);
                    }
                }
            } catch (Exception e) {

            }
        }

        //播放音频
        @JavascriptInterface
        public void playMusic(int itemId) {
            LogUtils.i("hrx", "--" + itemId);
            // The reply arrives in onRequestSuccess with type 1 and starts the audio player.
            doRequestMusic(itemId);
        }

        //显示图片
        @JavascriptInterface
        public void showImage(String imageId) {
            LogUtils.i("hrx", "----" + imageId);
            if (!TextUtils.isEmpty(imageId)) {
                // The CHECK_IMAGE_PAYINFO reply decides whether the viewer opens in paid or unpaid
                // mode.
                doRequestCheckImage(imageId);
            }
        }

        //播放视频
        @JavascriptInterface
        public void playVideo(int item_id) {
            // The reply arrives with type 2 and opens the video list.
            doRequestVideo(item_id);
        }

        /**
         * 跳转到课程播放
         *
         * @param json JSON数据{"id": XX, "item_id": XX}
         */
        @JavascriptInterface
        public void startCoursePage(String json) {
            Log.e("234", "json===" + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }

            // Both ids start at -1; {"id":5,"item_id":7} gives product 5 and course 7, while a
            // missing item_id throws after id is read, leaving product 5 with course -1, which
            // still opens.
            int productId = -1;
            int courseId = -1;
            try {
                JSONObject object = new JSONObject(json);
                productId = object.getInt("id");
                courseId = object.getInt("item_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The repeat-tap check comes after parsing, so invalid JSON still counts as a tap.
            if (isFastClick()) return;
            if (productId != -1) {
                CourseDetailActivity.start(WebFullActivity.this, productId, courseId, true);
            }
        }

        @JavascriptInterface
        public void pay(String inner_order_no) {
            // The order number comes straight from the page; the payment result returns to the
            // page later through onEvent and updatePay.
            doRequestOrder(inner_order_no);
        }

        @JavascriptInterface
        public void share(JSONObject jsonObject) {
            // Shares the current page link with a fixed title and description; the argument is not
            // read.
            runOnUiThread(() -> initMyShareDialog("舞博实时课程表", "实时更新课程，请收藏链接哦", url, ""));
        }

        @JavascriptInterface
        public void shareProduct(String json) {
            shareProductInfo info;
            info = JsonUtils.toBean(json, shareProductInfo.class);
            if (info != null) {
                // An empty description falls back to a default invitation text.
                runOnUiThread(() -> initProductMyShareDialog(info.getName(), TextUtils.isEmpty(info.getDesc()) ? "快来跟朋友一起分享吧~" : info.getDesc(), info.getShareLink(), info.getPic()));
            }
        }

    }

    // 隐藏系统栏，进入沉浸式全屏
    private void fullScreen(View v) {
        // Hides the status and navigation bars on the full-screen video view; from KitKat on the
        // sticky immersive flag keeps them hidden after an edge swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags combine so the content lays out as if the bars were absent and stays
            // stable when they briefly reappear.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;

            v.setSystemUiVisibility(uiOptions);
        } else {
            // Before KitKat the same flags are used without IMMERSIVE_STICKY, which those versions
            // lack.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            v.setSystemUiVisibility(flag);
        }
    }

    /**
     * Handles progress text, the page title, full-screen video and the file inputs of the page.
     */
    class ParkingWebChromeClient extends WebChromeClient {

        private CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!WebFullActivity.this.isFinishing()) {
                // Progress arrives as 0 to 100 and is shown as a percentage, for example "45%".
                runOnUiThread(() -> progress_text.setText(newProgress + "%"));
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when the caller passed no title extra, so an explicit
            // title is never overwritten.
            if (TextUtils.isEmpty(WebFullActivity.this.title) && !TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The video view goes into its own application window over this activity instead of
            // into the layout, so it covers the toolbar and the bars.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
            windowManager.addView(view, params);
            fullScreen(view);
            fullScreenView = view;
        }

        @Override
        public void onHideCustomView() {
            // Removes the same view saved in onShowCustomView; removeViewImmediate takes it off
            // before returning.
            windowManager.removeViewImmediate(fullScreenView);
            fullScreenView = null;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
            mUploadMessage = uploadMsg;
        }

        /**
         * Entry points for file inputs on older WebViews; the callback is saved in mUploadMessage
         * and the source menu opens.
         */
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

        // 处理拍照相关
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            // The array callback takes precedence in onActivityResult whenever it is set.
            mUploadCallbackAboveL = filePathCallback;
            getph();
            // Returning true promises the WebView a value will be delivered later through
            // filePathCallback; getph and onActivityResult keep that promise.
            return true;
        }

    }

    /**
     * Receives a finished photo path, then starts the upload whose progress and reply are handled
     * below.
     */
    @Override
    protected void onPhotoCallBack(int type, String imagePath) {
        super.onPhotoCallBack(type, imagePath);
        if (!TextUtils.isEmpty(imagePath)) {
            doRequestUploadPic(imagePath);
        }

    }

    /**
     * Uploads the image as multipart field "image"; a failure building the request is dropped
     * without a message.
     */
    private void doRequestUploadPic(String imagePath) {
        try {
            RequestParams params = new RequestParams();
            params.put("image", new File(imagePath));
            sendRequest(getRequestUrl(UrlConstants.UPLOAD_IMAGE), params, getString(R.string.upload_head_loading));
            // Replaces the loading text given to sendRequest with the horizontal progress dialog
            // that onRequestProgress updates.
            progressDialog = showUploadProgressDialog(getString(R.string.upload_photo_loading));
        } catch (Exception ignored) {
        }

    }

    /**
     * Closes any earlier upload dialog, then shows a new one with a custom layout and a text
     * starting at 0 percent.
     */
    private ProgressDialog showUploadProgressDialog(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // ProgressDialog sets its own content view when first shown, so the custom layout must be
        // set after show or it would be replaced.
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(msg + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * Sends the uploaded avatar URL to the page's updateAvatar function; "abc.png" becomes
     * javascript:updateAvatar("abc.png").
     */
    public void updateAvatar(final String url) {
        if (webView != null) {
            // Posting to the WebView runs the load on its thread after pending work, and the inner
            // null check covers onDestroy clearing the field first.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:updateAvatar(\"" + url + "\")");
                    }
                }
            });
        }
    }

    /**
     * Same as updateAvatar but calls the page's udapteIntro function for intro images.
     */
    public void udapteIntro(final String url) {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:udapteIntro(\"" + url + "\")");
                    }
                }
            });
        }
    }

    /**
     * Updates the upload dialog for UPLOAD_IMAGE only; progress of other requests is ignored here.
     */
    @Override
    public void onRequestProgress(String url, long bytesWritten, long totalSize, Object... args) {
        super.onRequestProgress(url, bytesWritten, totalSize, args);
        if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            long bfb = 0;
            // Once bytesWritten reaches totalSize the value is 100 with no division, so a 0-byte
            // total also shows 100; otherwise 512 of 2048 bytes gives 25.
            if (bytesWritten >= totalSize) {
                bfb = 100;
            } else {
                // 计算上传百分比
                bfb = (int) (1.0 * bytesWritten / totalSize * 100);
            }

            uploadTv.setText(getString(R.string.upload_photo_loading) + "（" + bfb + "%）");
            // The bar's range is the byte count, so it fills in proportion without using the
            // percentage.
            uploadProgress.setProgress((int) bytesWritten);
            uploadProgress.setMax((int) totalSize);
        }
    }

    /**
     * Dispatches replies by endpoint; each branch parses its own response model and ignores
     * replies that lack the fields it needs.
     */
    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // The media detail endpoint serves both kinds, so type from the last doRequestVideo or
        // doRequestMusic decides how the reply is read.
        if (getRequestUrl(UrlConstants.GET_MEDIA_DETAIL).equals(url)) {
            if (type == 2) {
                MediaVideoInfo videoInfo = JsonUtils.toBean(response, MediaVideoInfo.class);
                // An empty or unparseable video list opens nothing.
                ArrayList<VideoList.VideoInfo> mVideoList = ClassUtil.getVideoInfo(videoInfo);
                if (mVideoList == null || mVideoList.size() == 0) {
                    return;
                }
                VideoListActivity.start(this, mVideoList);
            }
            if (type == 1) {
                MediaMusicInfo musicInfo = JsonUtils.toBean(response, MediaMusicInfo.class);
                ArrayList<MusicInfo> mMusicList = ClassUtil.getMusicInfo(musicInfo);
                if (mMusicList == null || mMusicList.size() == 0) {
                    return;
                }
                // Replaces the player queue with the returned tracks and starts the first one
                // before opening the player screen.
                AudioPlayer.get().replaceAllAndPlay(mMusicList, 0);
                startActivity(PlayActivity.actionToView(this));
            }

        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            // The upload dialog closes before the reply is parsed, whether or not it holds an
            // image URL.
            dismissProgressDialog();
            UploadImageInfo uploadImageInfo = JsonUtils.toBean(response, UploadImageInfo.class);
            if (uploadImageInfo != null && uploadImageInfo.getData() != null && uploadImageInfo.getData().getImage() != null) {
                if (!TextUtils.isEmpty(uploadImageInfo.getData().getImage().getUrl())) {
                    String imgUrl = uploadImageInfo.getData().getImage().getUrl();
                    // The crop flag set by handler message 3 or 11 decides which page function
                    // gets the URL: avatars for 3, intro images for 11.
                    if (isNeedCrop) {
                        LogUtils.i("hrx", "--" + imgUrl);
                        updateAvatar(imgUrl);
                    } else {
                        LogUtils.i("hrx", "--" + imgUrl);
                        udapteIntro(imgUrl);
                    }
                }
            }
        } else if (getRequestUrl(UrlConstants.USERINFO_ME).equals(url)) {
            // Opens the chat screen for the userId saved when the request was sent; a missing user
            // object shows a load-failure toast.
            UserInfo userInfo = JsonUtils.toBean(response, UserInfo.class);
            if (userInfo != null && userInfo.obj != null) {
                String pic = userInfo != null && userInfo.obj != null ? userInfo.obj.pic : "";
                String username = userInfo != null && userInfo.obj != null ? userInfo.obj.username : "";
                startActivity(ChatActivity.actionToView(this, userId, pic, username));

            } else {
                ToastUtils.show(this, getString(R.string.get_data_failed));
            }
        } else if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(url)) {
            // Payment starts only when result is 200 and a prepay id is present; every other reply
            // is ignored here.
            PayParamsInfo payParamsInfo = JsonUtils.toBean(response, PayParamsInfo.class);
            if (payParamsInfo != null) {
                if (payParamsInfo.getResult() == 200) {
                    if (payParamsInfo.getData() != null) {
                        PayParamsInfo.DataBean.PaymentBean paymentBean = payParamsInfo.getData().getPayment();
                        if (paymentBean != null) {
                            if (!StringUtils.isEmpty(paymentBean.getPrepayid())) {
                                pay(paymentBean.getAppid(), paymentBean.getPartnerid(), paymentBean.getPrepayid(), paymentBean.getPack(), paymentBean.getNoncestr(), paymentBean.getTimestamp(), paymentBean.getSign());
                                // When the saved order pay type is the Alipay type from PayView, a
                                // toast says it is not supported.
                                if (DataConstants.ORDER_PAY_TYPE == PayView.TYPE_ALI) {
                                    ToastUtils.show(WebFullActivity.this, "暂不支持支付宝支付");
                                }
                            }
                        }
                    }
                }
            }

        } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)) {
            // Closes the dialog shown by teacherEnterLiveClass before the reply is examined.
            VCProgressDialog.dismiss();
            try {
                OpenLiveInfo openLiveInfo = JsonUtils.toBean(response, OpenLiveInfo.class);
                if (openLiveInfo != null) {
                    if (openLiveInfo.getData() != null) {
                        if (openLiveInfo.getData().getRoom_info() != null) {
                            if (!TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getPushUrl())) {
                                if (!TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getRoom_id())) {
                                    OpenLiveInfo.DataBean.RoomInfoBean info = openLiveInfo.getData().getRoom_info();
                                    if (info != null) {
                                        String type = info.getRoom_type();
                                        // room_type "wait" only confirms the booked start time;
                                        // "living" opens the push screen in vertical layout; other
                                        // values do nothing.
                                        if (type.equals("wait")) {
                                            Log.i("tag", type);
                                            ToastUtils.show(this, "预约直播成功，开播时间为:" + info.getAppoint_time());
                                        } else if (type.equals("living")) {
                                            Log.i("tag", type);
                                            LivePushActivity.start(WebFullActivity.this, openLiveInfo.getData().getRoom_info().getPushUrl(), openLiveInfo.getData().getRoom_info().getRoom_id(), "", openLiveInfo.getData().getRoom_info().getSubscribe_num(), openLiveInfo.getData().getRoom_info().getChannel_id(), "vertical");
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // When the reply cannot be read as OpenLiveInfo it is read again as a
                    // BaseResult so its message can be shown.
                    BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
                    if (baseResult != null && !TextUtils.isEmpty(baseResult.getMsg())) {
                        ToastUtils.show(this, baseResult.getMsg());
                    }
                }
            } catch (Exception e) {


            }

        } else if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {//恢复直播接口
            // A resumed room opens the push screen with the server's screen alignment; without a
            // stream URL and room id the server message is shown instead.
            VCProgressDialog.dismiss();
            RoomEnterInfo openLiveInfo = JsonUtils.toBean(response, RoomEnterInfo.class);
            if (openLiveInfo != null && openLiveInfo.getData() != null && openLiveInfo.getData().getRoom_info() != null) {
                if (!TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getPushUrl()) && !TextUtils.isEmpty(openLiveInfo.getData().getRoom_info().getRoom_id())) {
                    LivePushActivity.start(WebFullActivity.this, openLiveInfo.getData().getRoom_info().getPushUrl(), openLiveInfo.getData().getRoom_info().getRoom_id(), "", openLiveInfo.getData().getRoom_info().getSubscribe_num(), openLiveInfo.getData().getRoom_info().getChannel_id(), openLiveInfo.getData().getRoom_info().getScreen_align());
                } else if (!TextUtils.isEmpty(openLiveInfo.getMsg())) {
                    ToastUtils.show(this, openLiveInfo.getMsg());
                }

            }
        } else if (getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO).equals(url)) {
            // pay 0 opens the HD image in unpaid mode and pay 1 in paid mode, both with the saved
            // imageId; a missing image shows a toast and other pay values do nothing.
            ImagePayInfo payInfo = JsonUtils.toBean(response, ImagePayInfo.class);
            if (payInfo != null && payInfo.getData() != null) {
                int pay = payInfo.getData().getPay();
                if (pay == 0) {//未付费
                    if (payInfo.getData().getImage() != null && payInfo.getData().getImage().getExtra() != null) {
                        if (!TextUtils.isEmpty(payInfo.getData().getImage().getExtra().getHd_image_url())) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(payInfo.getData().getImage().getExtra().getHd_image_url());
                            startActivity(ImageWatchActivity.actionToView(this, images, 0, "", false, imageId));
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.text_high_image));
                    }
                } else if (pay == 1) {
                    if (payInfo.getData().getImage() != null && payInfo.getData().getImage().getExtra() != null) {
                        if (!TextUtils.isEmpty(payInfo.getData().getImage().getExtra().getHd_image_url())) {
                            ArrayList<String> images = new ArrayList<>();
                            images.add(payInfo.getData().getImage().getExtra().getHd_image_url());
                            startActivity(ImageWatchActivity.actionToView(this, images, 0, "", true, imageId));
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.text_high_image));
                    }
                }
            }
        }
    }

    /**
     * Closes the live progress dialog for every failure, then shows the server message for the
     * live and payment endpoints, or a generic upload error.
     */
    @Override
    public void onRequestFailure(String url, int statusCode, String errorMsg, String response, Object... args) {
        super.onRequestFailure(url, statusCode, errorMsg, response, args);
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.RECOVER_LIVE).equals(url)) {//恢复直播接口
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            // The message is shown only when the body parses and carries a non-zero result code.
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.OPEN_LIVE).equals(url)) {//开启直播接口
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        } else if (getRequestUrl(UrlConstants.UPLOAD_IMAGE).equals(url)) {
            //上传头像失败
            ToastUtils.show(this, Utils.getRespError(statusCode, errorMsg, getString(R.string.upload_head_fail)));
        } else if (getRequestUrl(UrlConstants.GET_PAY_BRIDGE_CONFIG).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() != 0) {
                ToastUtils.show(this, result.getMsg());
            }
        }
    }

    /**
     * Shows the source menu for a file input; each choice starts its own permission and capture
     * flow, and only cancel answers the pending callbacks directly.
     */
    private void getph() {
        final ListBottomDialog listBottomDialog = new ListBottomDialog(this, R.style.mydialog);
        listBottomDialog.createDialog();
        List<MenuInfo> menuInfos = new ArrayList<>();
        // Item ids route clicks: "0" camera, "1" image album, "2" record video, "4" pick a stored
        // video, "3" cancel.
        menuInfos.add(new MenuInfo("0", getString(R.string.take_photo)));
        menuInfos.add(new MenuInfo("1", getString(R.string.album)));
        menuInfos.add(new MenuInfo("2", getString(R.string.album_video)));
        menuInfos.add(new MenuInfo("4", getString(R.string.album_video_local)));
        menuInfos.add(new MenuInfo("3", getString(R.string.cancel)));
        listBottomDialog.setData(menuInfos);
        listBottomDialog.setCanCanl(false);
        // The menu cannot be dismissed by back or outside taps, so the user must pick an item or
        // cancel, and the WebView always receives an answer.
        listBottomDialog.setCancelable(false);
        listBottomDialog.setCanceledOnTouchOutside(false);
        listBottomDialog.setCanceledOnTouchOutside(false);
        listBottomDialog.setOnDialogClickListener(new ListBottomDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(Dialog dialog, MenuInfo menuInfo) {
                if (menuInfo.id.equals("0")) {
                    requestVidePermissions();
                } else if (menuInfo.id.equals("1")) {
                    requestPermissions("");
                } else if (menuInfo.id.equals("2")) {
                    recordVideo();
                } else if (menuInfo.id.equals("4")) {
                    requestPermissionsVideo();
                } else {
                    // Cancel delivers null to whichever callback is pending so the page's file
                    // input is released, then clears both.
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
     * 开启相机
     *
     * @param activity
     * @param mPhotoName  拍照保存的文件
     * @param requestCode 请求码
     */
    public void toCamera(Activity activity, File mPhotoName, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app handles image capture before launching, and shows a toast and stops
        // when none does.
        List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves == null || resolves.size() == 0) {
            Toast.makeText(activity, R.string.photo_can_not_use_camera, Toast.LENGTH_LONG).show();
            return;
        } else {
            //7.0及以上系统使用getUriForFile处理File
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // This authority must match the FileProvider entry the app declares, or
                // getUriForFile throws.
                String authority = "com.mivara.dancelog.provider";
                imageUri = FileProvider.getUriForFile(activity, authority, mPhotoName);
            } else {
                imageUri = Uri.fromFile(mPhotoName);
            }
            // The camera writes the photo to imageUri, which onActivityResultAboveL later reports
            // for PHOTO_REQUEST.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * With storage permission it turns the url string into a local image file, then type 0 saves
     * it to the gallery, 1 shares it to friends and 2 to moments; without it only the permission
     * request is made.
     */
    public void requestAlbumPermissions(String url,int type) {
        if (EasyPermissions.hasPermissions(this, permsVideoAlbum)) {
            try {
               // The returned path is empty when conversion fails, and then nothing is saved or
               // shared.
               String imageUrl =  FileUtils.base64ToImgTransformation(url,FileUtils.CLIENT_ROOT+"/","image");
               if (TextUtils.isEmpty(imageUrl)){
                   return;
               }
               if (type==0){
                   ToastUtils.show(this,"已成功保存到手机");
                   // The media scan makes the saved file appear in gallery apps right away.
                   MediaScannerConnection.scanFile(this, new String[]{imageUrl},null,null);
               }
              if (type==1){
                  share(Wechat.NAME,imageUrl);
              }

                if (type==2){
                    share(WechatMoments.NAME,imageUrl);
                }
            }catch (Exception e){

            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_download_authority), 44444,
                    permsVideoAlbum);
        }
    }

    /**
     * Shares a local image through the ShareSDK platform named by name, using the page title and
     * page URL as extra data.
     */
    private void share(String name, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //  title标题，印象笔记、邮箱、信息、微信、人人网不会展示
        sp.setTitle(title);
        // The link is added only when the page URL is set.
        if(!TextUtils.isEmpty(url)) {
            sp.setUrl(url);
        }
        //  text是分享文本，所有平台都需要这个字段
        sp.setText("");
        sp.setImagePath(imageUrl);
        // SHARE_IMAGE makes the platform send the picture at imagePath rather than a link card.
        sp.setShareType(Platform.SHARE_IMAGE);
        //  执行分享
        Platform platform = ShareSDK.getPlatform(name);
        // Shows a toast for each outcome; the error path switches to the main thread first.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.show(WebFullActivity.this, Utils.getSafeString(R.string.share_success));
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                if (WebFullActivity.this instanceof Activity) {
                    WebFullActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(WebFullActivity.this, Utils.getSafeString(R.string.share_fail));
                        }
                    });
                    LogUtils.i("hrx", "--onError-->>" + throwable.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show(WebFullActivity.this, Utils.getSafeString(R.string.share_cancel));
            }
        });
        platform.share(sp);
    }

    /**
     * Records a video with high quality (1) and a 30-second limit; the result comes back as
     * VIDEO_REQUEST.
     */
    private void recordVideo() {
        if (EasyPermissions.hasPermissions(this, permsCamera)) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);  // 0:低质量   1:高质量
            intent.putExtra("android.intent.extra.durationLimit", 30);
            startActivityForResult(intent, VIDEO_REQUEST);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
        }
    }

    /**
     * Runs again automatically after permission code 33333 is granted, so the camera opens without
     * another tap.
     */
    @AfterPermissionGranted(33333)
    public void requestVidePermissions() {
        if (EasyPermissions.hasPermissions(this, permsCamera)) {
            doCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.photographing_authority), 33333, permsCamera);
        }
    }

    /**
     * Storage permission needed before the bridge can save or share an image.
     */
    private String[] permsVideoAlbum = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the image album when album permissions are held, otherwise requests them under code
     * 44444; the string argument is not used.
     */
    public void requestPermissions(String s) {
        if (EasyPermissions.hasPermissions(this, permsAlbum)) {
            toAlbum(this, PHOTO_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsAlbum);
        }
    }

    /**
     * Runs again after code 44444 is granted and opens the video album.
     */
    @AfterPermissionGranted(44444)
    public void requestPermissionsVideo() {
        if (EasyPermissions.hasPermissions(this, permsAlbum)) {
            // Video picks use the PHOTO_IMAGE request code, so their result goes through the same
            // path as image picks.
            toAlbumVideo(this, PHOTO_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.open_album_authority), 44444, permsAlbum);
        }
    }

    /**
     * 去到图库
     *
     * @param activity
     * @param requestCode
     */

    public void toAlbumVideo(Activity activity, int requestCode) {
        // A missing gallery app makes startActivityForResult throw, which is caught and shown as a
        // centered toast.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            Toast toast = Toast.makeText(activity, R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

    /**
     * Same as toAlbumVideo but limited to images.
     */
    public void toAlbum(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
            Toast toast = Toast.makeText(activity, R.string.photo_can_not_open_album, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

    /**
     * Prepares the capture file under Config.PHOTO_PATH and starts the camera with PHOTO_REQUEST.
     */
    @Override
    public void doCamera() {
        // mkdirs creates every missing parent folder, so the camera always has a folder to write
        // into.
        File file = new File(Config.PHOTO_PATH);
        //如果不存在图片地址的文件夹，则先创建文件夹
        if (!file.exists()) {
            file.mkdirs();
        }
        //以当前时间为照片的名字
        tempFile = new File(file, System.currentTimeMillis() + ".jpg");
        // Each capture is named "<milliseconds>.jpg", so a new photo never overwrites an older
        // one.
        toCamera(this, tempFile, PHOTO_REQUEST);
    }

    /**
     * Passes capture and pick results to the WebView chooser callback that is waiting, preferring
     * the array callback, and clears each callback after use.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST || requestCode == PHOTO_IMAGE) {
            // Results arriving with no pending callback are ignored, for example when the page did
            // not start the chooser.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            Uri result;
            // A cancelled or empty result gives null, which the older callback receives as is.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            } else {
                result = null;
            }

            // The array callback handles camera and album results in onActivityResultAboveL, which
            // knows that camera photos come from imageUri.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }

        }
        // Recorded videos use their data URI; on failure the array callback receives an empty
        // array and the older callback Uri.EMPTY.
        if (requestCode == VIDEO_REQUEST) {
            Uri videoResult;
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            if (data != null && resultCode == RESULT_OK) {
                videoResult = data.getData();
            } else {
                videoResult = null;
            }
            if (mUploadCallbackAboveL != null) {
                if (resultCode == RESULT_OK && videoResult != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{videoResult});
                    mUploadCallbackAboveL = null;
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    mUploadCallbackAboveL = null;
                }
            } else {
                if (mUploadMessage != null) {
                    if (resultCode == RESULT_OK) {
                        mUploadMessage.onReceiveValue(videoResult);
                        mUploadMessage = null;
                    } else {
                        mUploadMessage.onReceiveValue(Uri.EMPTY);
                        mUploadMessage = null;
                    }
                }
            }

        }
    }

    /**
     * Fills the array callback: a camera result uses imageUri when RESULT_OK, a pick uses the
     * returned data URI, and anything else sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        Uri result;
        if (requestCode == PHOTO_REQUEST) {
            // The camera usually returns no data intent when EXTRA_OUTPUT was set, so the URI
            // chosen in toCamera is used instead.
            result = resultCode == RESULT_OK ? imageUri : null;
        } else {
            result = requestCode == PHOTO_IMAGE && data != null ? data.getData() : null;

        }
        if (result != null) {
            results = new Uri[]{result
            };
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            // Sending null tells the WebView the chooser was cancelled so the input can be used
            // again.
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // The callback is cleared after use because each chooser accepts only one value.
        mUploadCallbackAboveL = null;
    }

    /**
     * 分享权限
     */
    @AfterPermissionGranted(REQUEST_CODE_STORAGE_PERMISSIONS)
    public void requestPermissions() {
        // Continues to doShareNext once storage permission is held, unless a share is already
        // being prepared.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // This check stops a second doShareNext when both onPermissionsGranted and this method
            // run after the same grant.
            if (!isShare) {
                doShareNext();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.get_share_img_authority)
                    , REQUEST_CODE_STORAGE_PERMISSIONS, perms);
        }
    }

    /**
     * Resumes the flow that asked for the permissions: storage resumes sharing, and the live
     * request enters the saved room.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        LogUtils.w("onPermissionsGranted==>");
        if (REQUEST_CODE_STORAGE_PERMISSIONS == requestCode) {
            doShareNext();
        }
        // EasyPermissions reports a partial grant here too, so all six live permissions are
        // checked again before entering the room.
        if (REQUEST_LIVE == requestCode && pendingLiveClass != null && EasyPermissions.hasPermissions(this, permissionManifest)) {
            LiveMainActivity.start(WebFullActivity.this, "" + pendingLiveClass.getRoom_id(), pendingLiveClass.getRoom_password());
            pendingLiveClass = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (REQUEST_CODE_STORAGE_PERMISSIONS == requestCode && !EasyPermissions.hasPermissions(this, perms)) {
            doShareNext();
            //拒绝权限后，弹出提示框，引导用户去主动开启权限
            DialogUtils.dialogBuilder(this, getString(R.string.apply_permissions), getString(R.string.get_share_img_settings, getString(R.string.app_name)), getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //点击【去设置】按钮，出现系统提供的界面显示当前app的权限信息，手动开启所需权限
                    DeviceUtils.startAppSettings(WebFullActivity.this);
                }
            }, getString(R.string.cancel), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 处理分享图片、上传头像和上传简介图片的消息
     */
    private Handler handler = new Handler() {
        // Runs on the main thread: message 1 shows the share dialog for the image path, 3 and 11
        // open the photo picker with cropping on or off.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                // The loading dialog closes first, whether the path is usable or not.
                DialogUtils.dismissDialog(shareProgress);
                // An empty path shows a failure toast instead of the dialog.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    if (shareDialog != null && shareDialog.getDialog() != null && shareDialog.getDialog().isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog = new ShareDialog(WebFullActivity.this);
                    // A visible share dialog is dismissed above before the new one opens, so only
                    // one is shown at a time.
                    shareDialog.setData(2, Utils.getSafeString(R.string.train), Utils.getSafeString(R.string.train), "", msg.obj.toString());
                    shareDialog.show();
                } else {
                    ToastUtils.show(WebFullActivity.this, Utils.getSafeString(R.string.get_share_bitmap_fail));
                }
                // Cleared in both branches so the share button works again.
                isShare = false;
            }
            if (msg.what == 3) {
                // The crop flag is read again when the upload reply arrives, choosing between
                // updateAvatar and udapteIntro.
                setNeedCrop(true);
                showPicDialog();
            }
            if (msg.what == 11) {  //上传简介图片
                setNeedCrop(false);
                showPicDialog();
            }
        }
    };

    /**
     * Builds the basic launch intent with the url and title extras; full screen and the toolbar
     * keep their defaults.
     */
    public static Intent actionToView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebFullActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Lets the caller turn off the default full-screen bar style.
     */
    public static Intent actionToView(boolean isFullscreen, Context context, String url, String title) {
        Intent intent = new Intent(context, WebFullActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isFullscreen", isFullscreen);
        return intent;
    }

    /**
     * Lets the caller hide the toolbar.
     */
    public static Intent actionToView(Context context, String url, String title, boolean isNotShowToolbar) {
        Intent intent = new Intent(context, WebFullActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNotShowToolbar", isNotShowToolbar);
        return intent;
    }

    /**
     * The "cz" extra makes a successful payment close this screen after a toast.
     */
    public static Intent actionToView(Context context, String url, String title, boolean isNotShowToolbar, String cz) {
        Intent intent = new Intent(context, WebFullActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNotShowToolbar", isNotShowToolbar);
        intent.putExtra("cz", cz);
        return intent;
    }

    /**
     * Carries only a status extra; with no url extra nothing is loaded.
     */
    public static Intent actionToView(Context context, String status) {
        Intent intent = new Intent(context, WebFullActivity.class);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * PRODUCT_URL opens item id and SHOP_URL opens shop id in the first installed of two store
     * apps and finishes this screen; with neither app the page URL loads here.
     */
    public void gotoShop(String actionType, String id) {
        if (actionType.equals("PRODUCT_URL")) {
            // Installed apps are checked by package name, so the first store app wins when both
            // are present.
            if (AppUtils.isApplicationAvilible(this, "com.taobao.taobao")) {
                startProductTaobao(id);
                finish();
            } else if (AppUtils.isApplicationAvilible(this, "com.tmall.wireless")) {
                startProductTmall(this, "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}");
                finish();
            } else {
                // Falls back to the original page URL, not the item link.
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        } else if (actionType.equals("SHOP_URL")) {
            if (AppUtils.isApplicationAvilible(this, "com.taobao.taobao")) {
                startShop(this, "taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + id);
                finish();
            } else if (AppUtils.isApplicationAvilible(this, "com.tmall.wireless")) {
                startShop(this, "tmall://page.tm/shop?shopId=" + id);
                finish();
            } else {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }

    }

    /**
     * 打开指定页面
     */
    public static void startShop(AppCompatActivity aActivity, String aUrl) {
        // 打开店铺
        try {
            // Opens the deep link with ACTION_VIEW; when no app can handle it the exception is
            // printed and the screen stays open.
            Intent newPage = new Intent();
            newPage.setAction(Intent.ACTION_VIEW);
            newPage.setData(Uri.parse(aUrl));
            aActivity.startActivity(newPage);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Builds the payment SDK request from the server's parameters; the int timestamp is passed on
     * as its decimal string.
     */
    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, int timestamp, String sign) {
        new WXPayUtils.WXPayBuilder().setAppId(appId).setPartnerId(partnerId).setPrepayId(prepayId).setPackageValue(packageValue).setNonceStr(nonceStr).setTimeStamp(String.valueOf(timestamp)).setSign(sign).build().toWXPayNotSign(WebFullActivity.this);
    }

    /**
     * Saves userId before sending so the reply can open the chat screen for that user.
     */
    private void doRequestUserInfo(String userId) {
        RequestParams params = new RequestParams();
        this.userId = userId;
        params.put("user_id", userId);
        sendRequest(getRequestUrl(UrlConstants.USERINFO_ME), params, "");
    }

    /**
     * Receives payment results on the main thread and forwards them to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        if (event != null) {
            // Success calls the page with "success"; a failed payment calls it with "fail".
            if (event.success) {
                updatePay("success");
                // Screens opened for a top-up, marked by the "cz" extra, close after a successful
                // payment.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("cz"))) { //充值成功后提示并关闭页面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(WebFullActivity.this, "充值成功，可以继续下单了");
                        }
                    });
                    finish();
                }
            } else {
                updatePay("fail");
            }

        }
    }

    /**
     * Calls window.payComplete with the quoted result, for example
     * javascript:payComplete("success").
     */
    public void updatePay(String value) {
        if (webView != null) {
            LogUtils.i("支付结果：" + value);
            webView.loadUrl("javascript:payComplete(\"" + value + "\")");//通知H5支付结果
        }
    }

    /**
     * Same deep-link launch as startShop, used for item pages.
     */
    public static void startProductTmall(AppCompatActivity aActivity, String aUrl) {
        try {
            Intent newPage = new Intent();
            newPage.setAction(Intent.ACTION_VIEW);
            newPage.setData(Uri.parse(aUrl));
            aActivity.startActivity(newPage);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Opens the item page for id in the first store app through an explicit component, as a new
     * task.
     */
    private void startProductTaobao(String id) {
        String res_url = "https://item.taobao.com/item.htm?id=" + id;
        Intent mIntentTaobooster = new Intent();
        mIntentTaobooster.setAction("Android.intent.action.VIEW");
        Uri content_url = Uri.parse(res_url);
        mIntentTaobooster.setData(content_url);
        mIntentTaobooster.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity"); //淘宝
        mIntentTaobooster.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntentTaobooster);
    }

    /**
     * Stops and destroys the WebView, detaches it, drops pending handler messages and unregisters
     * from EventBus, in that order.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Pausing before destroy stops media and scripts; the field is then set to null so
            // later posted runnables skip their work.
            webView.onPause();
            webView.destroy();
            webView= null;
        }
        if(framlayout_web!=null){
            framlayout_web.removeAllViews();
        }
        if (handler != null) {
            // Passing null removes every pending message, so a share or upload message cannot
            // reach a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * pauseTimers stops JavaScript timers for every WebView in the process, which is why onResume
     * starts them again.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Timers resume before the WebView itself, the reverse of the pause order.
            webView.resumeTimers();
            webView.onResume();
        }
    }

    /**
     * When the activity handles orientation changes itself, portrait forces a visible status bar
     * and landscape hides it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Back moves through the page history first and closes the screen only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
