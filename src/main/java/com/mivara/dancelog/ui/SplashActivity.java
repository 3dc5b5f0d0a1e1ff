/*
 * Runs the launch screen: it shows a cached promotional picture under a countdown, asks for the
 * privacy agreement on first run, checks the app version, and then routes to the login, phone
 * binding or main screen. onCreate reads whether agreement was already stored, then initView
 * starts the countdown, sends the version request and tears down Bluetooth state. The version
 * response goes through onRequestSuccess into initData, which requests the splash picture, stores
 * server settings and starts the upgrade check. Navigation goes through toNextActivity and is held
 * back while isUpgrade is set or is_argement is false. onDestroy clears activity and pending
 * handler posts so late responses and delayed tasks do nothing.
 */
package com.mivara.dancelog.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.sys.AlivcSdkCore;
import com.bumptech.glide.Glide;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleScanState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.config.MediaLoader;
import com.mivara.dancelog.event.NetworkConnectChangedReceiver;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.LoginInfo;
import com.mivara.dancelog.model.RoleTypeInfo;
import com.mivara.dancelog.model.SplashInfo;
import com.mivara.dancelog.model.VersionInfo;
import com.mivara.dancelog.ui.login.BindPhoneActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.ui.music.play.AppCache;
import com.mivara.dancelog.ui.train.TrainActivity;
import com.mivara.dancelog.ui.upgrade.IUpgradeCallback;
import com.mivara.dancelog.ui.upgrade.OpenUpgradeDialog;
import com.mivara.dancelog.ui.upgrade.UpgradeHelper;
import com.mivara.dancelog.ui.views.ExitLiveDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.CountDownProgressView;
import com.mivara.dancelog.views.dialog.ArgmentDialog;
import com.loopj.android.http.RequestParams;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SplashActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions in onCheckResult and matched in both permission
     * callbacks to tell the upgrade storage request apart.
     */
    public static final int RC_PERMISSIONS = 111;
    /**
     * Countdown length shown in the skip label; the label value is scaled from the view's 0..100
     * progress against this number.
     */
    private static final int MAX_PROGRESS = 3;
    private CountDownProgressView skipIv;
    private TextView skipTv;
    /**
     * Splash picture descriptor, first loaded from the "splash_pic" preference cached on an
     * earlier launch and replaced when the screen-picture response arrives; the image tap
     * navigates only when it has an action_type.
     */
    private SplashInfo.PicInfo picInfo;
    private ImageView splashIv;

    /**
     * Set in onCreate and cleared in onDestroy; onRequestSuccess and onPermissionsGranted use a
     * null value to tell that the screen is gone.
     */
    private SplashActivity activity;
    /**
     * Version data saved by onCheckResult so that onPermissionsGranted can hand it to the upgrade
     * dialog once storage access is granted.
     */
    private VersionInfo upgradeInfo;
    /**
     * The single permission requested before the upgrade dialog runs.
     */
    private String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * True from the moment an update is found until the user backs out, cancels the permission
     * request or the upgrade completes; while true both toNextActivity overloads return without
     * navigating.
     */
    private boolean isUpgrade = false;
    NetworkConnectChangedReceiver mReceiver;
    /**
     * True once the privacy agreement has been accepted, on this or an earlier launch; while false
     * navigation and the upgrade check are both skipped.
     */
    private boolean is_argement = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSendService(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout_welcom);
         // A non-empty "um_auto" value means agreement was recorded earlier, because onAgrement
         // stores "um" under that key.
         is_argement = !TextUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(),"um_auto"));
        activity = this;
        initView();

    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    private void initView() {
        skipIv = (CountDownProgressView)findViewById(R.id.iv_skip);
        skipTv =   (TextView)findViewById(R.id.tv_tg);
        splashIv = (ImageView)findViewById(R.id.iv_splash);

        Log.e("234","skipTv==="+skipTv);
        if(skipTv!=null)skipTv.setOnClickListener(this);

        splashIv.setOnClickListener(this);
        skipIv.start();
        // Shows the full count before the first progress callback arrives.
        skipTv.setText(getString(R.string.splash_skip, MAX_PROGRESS));
        skipIv.setProgressListener(new CountDownProgressView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                /**
                 * Math.ceil向上取整
                 */
                skipTv.setText(getString(R.string.splash_skip, (int) Math.ceil(MAX_PROGRESS * progress / 100D)));
                // Reaching zero triggers the same navigation as the skip label; it does nothing if
                // agreement or an upgrade is still pending.
                if (progress == 0){
                    toNextActivity();
                }
            }
        });

        // Sent at once so the version response can run in parallel with the countdown; its
        // handling starts the splash picture request and the upgrade check.
        doRequestVersion();

        String savedPicJson = PreferencesUtils.getString(this, "splash_pic");
        if (!TextUtils.isEmpty(savedPicJson)) {
            // The picture shown now comes from the previous launch's cache; a picture fetched
            // during this launch is saved for the next one.
            picInfo = JsonUtils.toBean(savedPicJson, SplashInfo.PicInfo.class);
        }
        initSplashPic();

        // Stops any scan still running, drops every connected device and destroys the manager, so
        // no Bluetooth session outlives the previous use of the app.
        if(BleManager.getInstance().getBleScanner()!=null
                &&BleManager.getInstance().getScanSate()== BleScanState.STATE_SCANNING){
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        // Shown only on a launch with no stored agreement; until the user accepts, the countdown
        // reaching zero leaves the screen in place.
        if (!is_argement){
            ArgmentDialog dialog=new ArgmentDialog(SplashActivity.this);
            dialog.setClikLister(new ArgmentDialog.ClikLister() {
                @Override
                public void onAgrement() {

                    MobSDK.submitPolicyGrantResult(true, null);
                    // The preference is checked again, so the SDK initialisation below runs once,
                    // only when agreement was never stored.
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "um_auto"))) {

                    } else {
                        //之前sdk 没初始化  这时候初始化 就可以出现权限获取对话框
                        UMConfigure.init(SplashActivity.this, 1, null);
                        initFresco();
                        AppCache.get() .init(SplashActivity.this.getApplication());
                        ImageLoaderUtils.initImageLoader(getApplicationContext());
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                        // Set before the delayed navigation runs; otherwise toNextActivity would
                        // return early again, as it did if the countdown ended while the dialog
                        // was open.
                        is_argement = true;
                        initLogger();
                        initAlivc();
                        com.blankj.utilcode.util.Utils.init(getApplication());
                        //webview初始化
                        initWebView();
                        initX5();
                        //极光推送初始化
                        JPushInterface.setDebugMode(false);
                        JPushInterface.init(getApplicationContext());//一定要调用的init方法
                        Album.initialize(AlbumConfig.newBuilder(getApplicationContext())
                                .setAlbumLoader(new MediaLoader())
                                .setLocale(Locale.getDefault())
                                .build());
                        // The navigation is posted one second later on the activity handler;
                        // onDestroy removes it if the screen closes first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toNextActivity();
                            }
                        }, 1000);
                    }
                        // Runs on both branches and records the agreement that onCreate checks on
                        // the next launch.
                        PreferencesUtils.putString(SplashActivity.this, "um_auto", "um");
                }

                @Override
                public void onDisAgrement() {
                    // Declining asks for confirmation; only the sure button closes the screen, and
                    // the other button leaves the app on this screen.
                    ExitLiveDialog dialog=new ExitLiveDialog(SplashActivity.this,R.style.mydialog);
                    dialog.createDialog();
                    dialog.setTv_title("您需同意后才能继续使用舞博提供的服务？");
                    dialog.setTv_sure("退出APP");
                    dialog.setTv_cancel("我再想想");
                    dialog.setOnClick(new ExitLiveDialog.OnClick() {
                        @Override
                        public void onClick(View view, boolean more) {

                        }

                        @Override
                        public void onSure(View view) {
                            SplashActivity.this.finish();
                        }
                    });
                    dialog.show();

                }
            });
            dialog.show();

        }

    }


    /**
     * Configures the image pipeline to downsample large images and to decode bitmaps as RGB_565,
     * which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build();
        Fresco.initialize(this, config);
    }
    private void initX5() {

        // Starts the X5 web core asynchronously; both callbacks only log, so nothing here waits
        // for the core to load.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                android.util.Log.e("bdf", "================>onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                android.util.Log.e("bdf", "================>onViewInitFinished");
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

        });
    }
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(5)
                .methodOffset(7)
                .tag("DanceLog")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    private void initAlivc() {
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        AlivcSdkCore.register(getApplicationContext());
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogWarn);
        //        测试时开启该开关，发布时请关闭该开关
        OSSLog.enableLog();

    }
    //初始化webview
    private void initWebView() {
        // From Android P on, WebView data directories cannot be shared between processes, so any
        // process other than the main package process gets its own directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!"com.mivara.dancelog".equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
    /**
     * Finds this process's name by matching its pid in the running process list; returns null for
     * a null context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
    private void initReceive() {
        //初始化广播接收者
        mReceiver = new NetworkConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, filter);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_splash:
                // Tapping the picture goes through the ad overload, which does nothing unless a
                // cached picture with an action type exists; the countdown keeps running
                // otherwise.
                toNextActivity("");
                break;
            case R.id.tv_tg:            //跳过
                skipIv.stop();
                toNextActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Routes by stored login state: no login info goes to login; type LOGIN goes to the main
     * screen with the incoming "isLive" bundle; otherwise an empty token goes to login, UNBOUND
     * goes to phone binding, and anything else goes to main. Example: type UNBOUND with no token
     * reaches login, because the token test comes first.
     */
    private void toNextActivity() {
        if (isUpgrade||!is_argement) {
            return;
        }
        // Navigates once: the countdown would otherwise navigate again when it runs out.
        skipIv.stop();
        Bundle bundle=getIntent().getBundleExtra("isLive");
        if (LoginUtils.getInstance().getLoginInfo(this) != null){
            LoginInfo loginInfo = LoginUtils.getInstance().getLoginInfo(this);
            // The role request is sent just before finish(). Its response is still handled after
            // onDestroy clears activity.
            if (!TextUtils.isEmpty(LoginUtils.getToken(this))){
                doRequestRole(LoginUtils.getToken(this));
            }

            if (!TextUtils.isEmpty(loginInfo.type)&&loginInfo.type.equals("LOGIN")) {
                this.startActivity(MainActivity.actionToViewByWel(this,"isLive",bundle));
            }else if (TextUtils.isEmpty(LoginUtils.getToken(this))){
                this.startActivity(LoginActivity.actionToView(this));
            }else if (!TextUtils.isEmpty(loginInfo.type)&&loginInfo.type.equals("UNBOUND") ) {
                this.startActivity(BindPhoneActivity.actionToView(this));
            }else{
                this.startActivity(MainActivity.actionToViewByWel(this,"isLive",bundle));
            }
        } else {
            this.startActivity(LoginActivity.actionToView(this));
        }
        // Finishing removes the launch screen so back navigation does not return to it.
        finish();
    }

    /**
     * Follows the same routing as toNextActivity(), but the main screen receives the splash
     * picture under "isBanner" instead of the incoming "isLive" bundle.
     */
    private void toNextActivity(String liveId) {
        if (isUpgrade||!is_argement) {
            return;
        }
        if (picInfo == null || TextUtils.isEmpty(picInfo.action_type)) {
            return;
        }
        skipIv.stop();
        Bundle bundle = new Bundle();
        bundle.putSerializable("isBanner", picInfo);
            if (LoginUtils.getInstance().getLoginInfo(this) != null){
                LoginInfo loginInfo = LoginUtils.getInstance().getLoginInfo(this);
                if (!TextUtils.isEmpty(LoginUtils.getToken(this))){
                    doRequestRole(LoginUtils.getToken(this));
                }

                if (!TextUtils.isEmpty(loginInfo.type)&&loginInfo.type.equals("LOGIN")) {
                    this.startActivity(MainActivity.actionToViewByWel(this,"isBanner",bundle));
                }else if (TextUtils.isEmpty(LoginUtils.getToken(this))){
                    this.startActivity(LoginActivity.actionToView(this));
                }else if (!TextUtils.isEmpty(loginInfo.type)&&loginInfo.type.equals("UNBOUND") ) {
                    this.startActivity(BindPhoneActivity.actionToView(this));
                }else {
                    this.startActivity(MainActivity.actionToViewByWel(this,"isBanner",bundle));
                }
            } else {
                this.startActivity(LoginActivity.actionToView(this));
            }

            finish();

    }

    /**
     * 检查App版本信息
     *
     * @param info
     */
    private void initData(VersionInfo info, String msg) {
        // Without a server URL the app cannot go on: the dialog's exit button and cancelling both
        // finish the screen, and nothing after this point runs.
        if (TextUtils.isEmpty(App.getInstance().getServerUrl())) {
            String showMsg = TextUtils.isEmpty(msg) ? getString(R.string.request_error) : msg;
            DialogUtils.dialogBuilder(this, getString(R.string.dialog_title_remind), showMsg,
                    getString(R.string.exit_app), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "", null, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    }
            );
            return;
        }
        // The splash picture request is sent only after a server URL is confirmed, since its URL
        // comes from getRequestUrl.
        doRequestScreenPic();
        if (info != null) {
            PreferencesUtils.putString(this, "reg_url", info.getReg_url());
            PreferencesUtils.putString(this, "live_url", info.getLive_url());
            PreferencesUtils.putString(this, "act_img", info.getAct_img());
            PreferencesUtils.putString(this, "h5_url", info.getH5_url());
            PreferencesUtils.putString(this, "user_private", info.getUser_private());


            if (info.getAndroid() != null) {
                // The shared visitor token becomes the login token only when none is stored, so an
                // existing user token is never overwritten here.
                if (TextUtils.isEmpty(LoginUtils.getToken(this))) {
                    LoginUtils.setToken(this, info.getAndroid().getCommon_visitor_token());
                }
                PreferencesUtils.putString(this, "common_visitor_token", info.getAndroid().getCommon_visitor_token());
            }
            if (info.getAndroid() != null) {
                if (!StringUtils.isEmpty(info.getAndroid().getDevice_show_status())) {
                    PreferencesUtils.putString(this, "device_show_status", info.getAndroid().getDevice_show_status());
                }
            }
            PreferencesUtils.putString(this, "service_url", info.getServer_url());
            LogUtils.i("hrx", "--room_server_url--" + info.getRoom_server_url() + info.getH5_url());
            PreferencesUtils.putString(this, "room_server_url", info.getRoom_server_url());

        }
        // Without agreement the upgrade check is skipped for this launch; the agreement callback
        // does not start it later.
        if (!is_argement) return;
        UpgradeHelper upgradeHelper = UpgradeHelper.getInstance();
        upgradeHelper.setUpgradeCallback(upgradeCallback);
        // The result comes back through upgradeCallback, which may set isUpgrade and block
        // navigation.
        upgradeHelper.checkUpdate(activity, info);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case RC_PERMISSIONS:
                // The permission result can arrive after onDestroy; with activity cleared no
                // upgrade dialog is created.
                if (activity == null) return;
                OpenUpgradeDialog upgradeDialog = new OpenUpgradeDialog(activity, upgradeInfo);
                upgradeDialog.setUpgradeCallback(upgradeCallback);
                upgradeDialog.execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case RC_PERMISSIONS:
                // Offers the settings screen or cancel; cancel and dismiss both clear isUpgrade
                // and navigate on, while the settings button leaves isUpgrade set.
                DialogUtils.dialogBuilder(this, Utils.getSafeString(R.string.apply_permissions),
                        Utils.getSafeString(R.string.get_upgrade_settings, getString(R.string.app_name)),
                        Utils.getSafeString(R.string.go_to_set), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUtils.startAppSettings(SplashActivity.this);//跳转到权限设置界面
                            }
                        }, Utils.getSafeString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isUpgrade = false;
                                toNextActivity();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isUpgrade = false;
                                toNextActivity();
                            }
                        }
                );
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what turns the raw result into the onPermissionsGranted
        // and onPermissionsDenied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    IUpgradeCallback upgradeCallback = new IUpgradeCallback() {//软件升级回调接口

        @Override
        public void onCheckResult(boolean isUpgrade, VersionInfo upgradeInfo) {
            if (isUpgrade) {
                SplashActivity.this.isUpgrade = true;
                SplashActivity.this.upgradeInfo = upgradeInfo;
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(SplashActivity.this,
                        SplashActivity.RC_PERMISSIONS, perms).setRationale(Utils.getSafeString(R.string.get_upgrade_authority))
                        .setPositiveButtonText(Utils.getSafeString(R.string.sure))
                        .setNegativeButtonText(Utils.getSafeString(R.string.cancel))
                        .build());
            }
        }

        @Override
        public void onUpgradeComplete(boolean isForce, String filePath) {
            SplashActivity.this.isUpgrade = false;
            if (SplashActivity.this.handler != null) {
                SplashActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500L);
            }
        }

        @Override
        public void onUpgradeBack(boolean isForce) {
            // A forced upgrade that is backed out of closes the screen; an optional one clears the
            // block and continues to the next screen.
            if (isForce) {
                finish();
            } else {
                isUpgrade = false;
                toNextActivity();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 启动页广告图片
     *
     * @param info
     */
    private void initDataSplash(SplashInfo info) {
        // Besides caching the first picture, the response carries the dance level and type lists,
        // which are handed to the application object.
        if (info == null) return;
        if (info.field_list!=null){
            App.getInstance().setDanceLevel(info.field_list.DANCE_LEVEL);
            App.getInstance().setDanceType(info.field_list.DANCE_TYPE);

        }

        // Only the first list entry is used and cached as JSON under "splash_pic", where initView
        // reads it on the next launch.
        if (info.list != null && info.list.size() > 0) {
            SplashInfo.PicInfo picItem = info.list.get(0);
            if (picItem != null) {
                picInfo = picItem;
                PreferencesUtils.putString(this, "splash_pic", JsonUtils.toJSONString(picItem));
            }
        }
    }

    private void initSplashPic() {
        // Skips loading when the screen is finishing, the view was cleared or no picture URL is
        // known; a load exception is swallowed so the splash continues without an image.
        if (isFinishing() || splashIv == null || picInfo == null || TextUtils.isEmpty(picInfo.pic)) return;
        try {
            Glide.with(this).load(picInfo.pic).into(splashIv);
        } catch (Exception e) {
        }
    }

    /**
     * 请求APP版本信息
     */
    private void doRequestVersion() {
        // Uses a fixed base URL rather than getRequestUrl, because the server URL used by the
        // other requests is only known after this response.
        sendRequest(UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX, null);
    }

    /**
     * 启动页广告图片
     */
    private void doRequestScreenPic() {
        sendRequest(getRequestUrl(UrlConstants.USER_SCREEN_PIC), null);
    }
    /**
     * 获取用户角色
     */
    public void doRequestRole(String requestToken) {
        RequestParams params = new RequestParams();
        params.put("token", requestToken);
        sendRequest(getRequestUrl(UrlConstants.GET_ROLE_TYPE), params);
    }
    @Override
    public void onRequestSuccess(String requestUrl, String result, Object... objects) {
        super.onRequestSuccess(requestUrl, result, objects);
        // After onDestroy only the role response is processed, since it is sent just before finish
        // and still has to store its results.
        if (activity == null && !getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(requestUrl)) return;
        if ((UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX).equals(requestUrl)) {
            LogUtils.E("234", "result===" + result);
            VersionInfo vInfo = JsonUtils.toBean(result, VersionInfo.class);
            // A response that fails to parse stores mall status 0 and a placeholder mall URL
            // instead of leaving old values.
            PreferencesUtils.putInt(this, "mall_status", vInfo == null ? 0 : vInfo.getMall_status());
            PreferencesUtils.putString(this, "mall_url", vInfo == null ? "无url" : vInfo.getMall_url());// 正式服务商城链接
            // The help URL is stored only when the response also has a non-empty H5 URL.
            if (null != vInfo && !TextUtils.isEmpty(vInfo.getH5_url())) {
                PreferencesUtils.putString(this, "help_url", vInfo.getHelp_url());
            }
            initData(vInfo, null);
        } else if (getRequestUrl(UrlConstants.USER_SCREEN_PIC).equals(requestUrl)) {
            LogUtils.E("234", "result===" + result);
            SplashInfo info = JsonUtils.toBean(result, SplashInfo.class);
            initDataSplash(info);
        } else if (getRequestUrl(UrlConstants.GET_ROLE_TYPE).equals(requestUrl)) {
            RoleTypeInfo roleTypeInfo = JsonUtils.toBean(result, RoleTypeInfo.class);
            if (roleTypeInfo != null && roleTypeInfo.getData() != null) {
                // Stores the coin message in a static field of the train screen, so it stays set
                // after this activity is destroyed.
                TrainActivity.INPUT_TEXT = roleTypeInfo.getData().getDance_num_coin_message();
                LoginUtils.setRoleType(this, roleTypeInfo.getData().getRole_type());
                LogUtils.i("hrx", "--roleTypeInfo--" + roleTypeInfo.toString() + roleTypeInfo.getData().getLive_auth() + roleTypeInfo.getData().getAndroid_app_download_qr());
                PreferencesUtils.putInt(this, "live_auth", roleTypeInfo.getData().getLive_auth()); //0不可以直播1可以直播
                PreferencesUtils.putString(this, "apk_img", roleTypeInfo.getData().getAndroid_app_download_qr()); //android二维码
                PreferencesUtils.putInt(this, "self_user_id", roleTypeInfo.getData().getSelf_user_id());//用户id

            }
        }
    }

    @Override
    public void onRequestFailure(String requestUrl, int statusCode, String response, String error, Object... objects) {
        super.onRequestFailure(requestUrl, statusCode, response, error, objects);
        // Only a failed version request is acted on; a failed picture or role request leaves the
        // splash flow unchanged.
        if ((UrlConstants.BASE_URL_VERSION + UrlConstants.VERSION_INDEX).equals(requestUrl)) {
            // Passes the failure body as the message, so the no-server dialog in initData shows it
            // instead of the default error text.
            initData(null, response);
        }
    }

    @Override
    protected void onDestroy() {
        // Network callbacks arriving after this point, other than the role response, return early
        // in onRequestSuccess.
        activity = null;
        if (skipIv != null) skipIv.stop();
        if (handler != null) {
            // Removes the delayed navigation posted after agreement and the delayed finish posted
            // after an upgrade.
            handler.removeCallbacksAndMessages(null);
        }
        if (splashIv != null) {
            splashIv = null;
        }
        super.onDestroy();
    }
}
