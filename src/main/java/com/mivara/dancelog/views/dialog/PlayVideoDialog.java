/*
 * Shows one video in a fullscreen dialog built around an AliyunVodPlayerView, with a cover image
 * and a caption number. The constructor stores the inputs, then initView inflates the layout, runs
 * setURL to configure the player and attach the source, and sizes the window. setURL writes the
 * video URL into the static GlobalPlayerConfig.mUrlPath, and initCacheConfig writes the cache
 * directory into GlobalPlayerConfig.PlayCacheConfig.mDir, so both change shared state that other
 * readers of GlobalPlayerConfig see. Closing the dialog notifies the optional DialogDissmissClick
 * listener and then destroys the player.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.FileUtils;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;

public class PlayVideoDialog {

    private Context context;
    private ImageView iv_close;
    private Dialog dialog;
    private View view;
    private String url;
    private String number;
    /**
     * Player view from the inflated layout. destroyVideo sets it to null on the first dismissal,
     * and the null checks below guard against that.
     */
    private AliyunVodPlayerView detailPlayer;

    public void setDialogDissmissClick(DialogDissmissClick dialogDissmissClick) {
        this.dialogDissmissClick = dialogDissmissClick;
    }

    /**
     * Read when the dialog is dismissed, not when it is built, so it can be set any time before
     * dismissal. If it is null, dismissal notifies no one.
     */
    private DialogDissmissClick dialogDissmissClick;
    private String picUrl;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The fields are assigned before initView because initView reads picUrl, url and number
     * straight away. The dialog is fully built here but stays hidden until show() is called.
     */
    public PlayVideoDialog(Context context, String picUrl, String url, String number) {
        this.context = context;
        this.url = url;
        this.picUrl = picUrl;
        this.number = number;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_video_paly, null);
        dialog = new Dialog(context, R.style.DialogTheme);
        iv_close =  view.findViewById(R.id.iv_close);
        detailPlayer = (AliyunVodPlayerView) view.findViewById(R.id.video_palyer);
        TextView tv_number =  view.findViewById(R.id.tv_number);

        setURL(picUrl,url);
        tv_number.setText(number);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps and the back key do not close this dialog, so it closes through the close
        // button, dialogDissmiss or a direct dismiss on getDialog(). Every one of those routes
        // runs the dismiss listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The callback fires first, while the player still exists, and destroyVideo then releases
        // it. After that this instance has no player, so replaying needs a new PlayVideoDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogDissmissClick != null) {
                    dialogDissmissClick.dissMissClick();
                }
              destroyVideo();
            }
        });
        iv_close.setOnClickListener(view -> dialog.dismiss());

        Window window = dialog.getWindow();
        if (window != null) {
            // The fullscreen flag, zero decor padding and a transparent decor background let the
            // layout cover the whole screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // On Android 9 and later the content may extend into a short-edge display cutout. The
            // system UI flags lay it out behind the status bar, with stable insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // This call applies the MATCH_PARENT width and height set above.
            window.setAttributes(lp);
        }
    }

    /**
     * Eutc is the cover URL passed in as picUrl. The URL is stored in the shared config first
     * because initDataSource reads it from there. Player settings are applied before the source is
     * attached.
     */
    private void setURL(String Eutc, String url) {
        GlobalPlayerConfig.mUrlPath = url;
        initPlayerConfig();
        initAliyunPlayerView();
        initDataSource();
        LogUtils.E("url123","pic ==="+Eutc);
        if (null != detailPlayer) {
            detailPlayer.setCoverUri(Eutc);
        }
        detailPlayer.hideScreenBtn();
    }


    /**
     * 播放器初始化 datasource
     */
    private void initDataSource() {
        if (null == detailPlayer) {
            return;
        }
        // The source is built from GlobalPlayerConfig.mUrlPath rather than a parameter, so it
        // plays whatever URL setURL stored last.
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(GlobalPlayerConfig.mUrlPath);
        detailPlayer.setLocalSource(urlSource);
    }

    /**
     * 初始化阿里云播放器
     */
    private void initAliyunPlayerView() {
        if (null == detailPlayer) {
            return;
        }

        // 保持屏幕敞亮
        detailPlayer.setKeepScreenOn(true);
        // 设置皮肤
        detailPlayer.setTheme(Theme.Blue);
        // 自动播放
        detailPlayer.setAutoPlay(true);

        detailPlayer.needOnlyFullScreenPlay(false);
        //prepare success listener
        detailPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
            }
        });

        // When playback finishes, the player shows its replay control and the dialog stays open.
        // The null check covers a completion that arrives after destroyVideo.
        detailPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                //playback complete, show replay
                if (null != detailPlayer) {
                    detailPlayer.showReplay();
                }
            }
        });
        //enable native log
        detailPlayer.enableNativeLog();
        detailPlayer.startNetWatch();
    }

    /**
     * Releases the player once and clears the field, so a second call does nothing.
     */
    private void destroyVideo(){
        if (detailPlayer != null){
            detailPlayer.onDestroy();
            detailPlayer = null;
        }
    }

    /**
     * Copies the shared GlobalPlayerConfig playback values into the player's PlayerConfig, pushes
     * it back with setPlayerConfig, then sets up the disk cache. If the player view was not found,
     * none of this runs.
     */
    private void initPlayerConfig() {
        if (null != detailPlayer) {
            detailPlayer.setEnableHardwareDecoder(GlobalPlayerConfig.mEnableHardDecodeType);
            detailPlayer.setRenderMirrorMode(GlobalPlayerConfig.mMirrorMode);
            detailPlayer.setRenderRotate(GlobalPlayerConfig.mRotateMode);
            PlayerConfig playerConfig = detailPlayer.getPlayerConfig();
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
            playerConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
            playerConfig.mReferrer = GlobalPlayerConfig.PlayConfig.mReferrer;
            playerConfig.mHttpProxy = GlobalPlayerConfig.PlayConfig.mHttpProxy;
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;
            playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.mEnableSei;
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
            detailPlayer.setPlayerConfig(playerConfig);

            initCacheConfig();
            Log.e("5566", "cache dir : " + GlobalPlayerConfig.PlayCacheConfig.mDir + " startBufferDuration = " + GlobalPlayerConfig.PlayConfig.mStartBufferDuration
                    + " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.mHighBufferDuration
                    + " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.mMaxBufferDuration
                    + " maxDelayTime = " + GlobalPlayerConfig.PlayConfig.mMaxDelayTime
                    + " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.mEnableCache
                    + " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS
                    + " --- mMaxSizeMB = " + GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB);
        }
    }

    private void initCacheConfig() {
        // 设置缓存设置
        CacheConfig cacheConfig = new CacheConfig();
        // The cache directory is FileUtils.getDir plus CACHE_DIR_PATH. It is written back into the
        // shared config so the log in initPlayerConfig prints this same path.
        GlobalPlayerConfig.PlayCacheConfig.mDir = FileUtils.getDir(context) + GlobalPlayerConfig.CACHE_DIR_PATH;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.mEnableCache;
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.mDir;
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.mMaxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.mMaxSizeMB;

        detailPlayer.setCacheConfig(cacheConfig);
    }

    /**
     * The dialog is shown only when it is not already showing, so repeated calls do not show it
     * twice.
     */
    public void show(){
        if (context != null &&dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public boolean dialogIsShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismissing here triggers the dismiss listener, which releases the player.
     */
    public void dialogDissmiss(){
        if (context != null && dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

    }

    public interface DialogDissmissClick{
        void dissMissClick();
    }
}
