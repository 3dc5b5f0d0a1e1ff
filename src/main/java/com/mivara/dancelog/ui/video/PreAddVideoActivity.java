/*
 * Previews a recorded video in a looping player and lets the user pause or resume it by tapping an
 * overlay. Callers build the launch intent with actionToView, which carries the path and an action
 * type. initView reads both, starts playback and creates a new directory under Config.VIDEO_PATH,
 * named with the current time in milliseconds. Playback is paused in onStop and stopped in
 * onDestroy.
 */
package com.mivara.dancelog.ui.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivara.dancelog.Config;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;

/**
 * 播放界面
 * <p>
 */
public class PreAddVideoActivity extends BaseActivity implements View.OnClickListener {
    private View pauseLayout;
    private ImageView pauseIv;
    private ProgressDialog videoProgress;
    private PLVideoTextureView mVideoView;
    private String videoPath;
    private String videoDirPath;
    private boolean isRunning = false;
    /**
     * Never reset in this class, so each activity instance gets at most one retry.
     */
    private boolean errorRetried = false;
    private TextView progressTv;
    private ProgressBar progressBar;
    /**
     * Read from the intent in initView; it is ACTION_COMPRESS when the extra is absent.
     */
    private int actionType;
    // 加标签
    public static final int ACTION_WATERMARK = 1;
    /**
     * RecordActivity launches this screen with this value.
     */
    public static final int ACTION_COMPRESS = 0;

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_add_layout);
        findViews();
        initView();
    }

    private void findViews() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.layout_video);
        findViewById(R.id.tv_back).setOnClickListener(this);
        //下一步
        findViewById(R.id.tv_next).setOnClickListener(this);
        pauseLayout = findViewById(R.id.layout_pause);
        pauseLayout.setOnClickListener(this);
        pauseIv = (ImageView) findViewById(R.id.iv_pause);

        mVideoView.setDisplayAspectRatio(1);
        // On the first player error, the same path is reloaded and playback restarts once. Returning
        // true marks the error as handled. videoPath is set in initView, which runs before any
        // playback can fail.
        mVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int i) {
                LogUtils.i("error========>" + i);
                if (errorRetried) {
                    return true;
                }
                errorRetried = true;
                mVideoView.setVideoPath(videoPath);
                mVideoView.start();
                return true;
            }
        });
        // With looping on, the clip replays until the user pauses or leaves the screen.
        mVideoView.setLooping(true);
    }

    private void initView() {
        videoPath = getIntent().getStringExtra("videoPath");
        actionType = getIntent().getIntExtra("actionType", ACTION_COMPRESS);
        LogUtils.i("actionType==>" + actionType);

        LogUtils.e("videoPath===================>" + videoPath);
        // The first load uses a URI parsed from the path, but the retry in the error listener uses
        // setVideoPath with the raw string.
        Uri uri = Uri.parse(videoPath);
        LogUtils.e("videoPath===================>" + uri);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        // Appending currentTimeMillis gives each launch its own directory, for example VIDEO_PATH
        // followed by 1234567890123.
        videoDirPath = Config.VIDEO_PATH + System.currentTimeMillis();
        File destFile = new File(videoDirPath);
        // mkdirs also creates any missing parent directories.
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                break;
            case R.id.layout_pause:
                // Each tap toggles according to the player's current state; pause shows the pause
                // icon and reStart hides it.
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    reStart();
                }
                break;
        }
    }

    /**
     * Any dialog still showing is dismissed first, so at most one dialog is tracked. The custom
     * layout is set after show() because ProgressDialog installs its own layout when it is first
     * shown, which would replace one set earlier. The view lookups depend on that layout.
     */
    private ProgressDialog showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // 创建ProgressDialog对象
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);

        progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条

        if (!isFinishing()) {
            progressDialog.show();
        }

        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        progressTv = (TextView) progressDialog.findViewById(R.id.tv);
        progressTv.setText("正在处理中（0%）");
        progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }

    /**
     * Nulling the field lets showProgressDialog and later calls treat the dialog as gone.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void pause() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.pause();
        pauseIv.setVisibility(View.VISIBLE);
    }

    private void reStart() {
        if (mVideoView == null) {
            return;
        }
        mVideoView.start();
        pauseIv.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Pausing here also shows the pause icon, so the video stays paused with the icon visible
        // when the user returns.
        pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Only builds the intent; the caller decides how to start it.
     */
    public static Intent actionToView(Context context, String videoPath, int actionType) {
        Intent intent = new Intent(context, PreAddVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("actionType", actionType);
        return intent;
    }
}
