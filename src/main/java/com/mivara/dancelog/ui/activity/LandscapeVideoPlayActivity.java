/*
 * Plays one video from a path passed in the launch intent, full screen, looping, with a media
 * controller attached. Playback starts as soon as the activity is created. A tap on the pause
 * layer toggles between pause and play, and the pause icon shows only while paused. Any player
 * error reloads the same path and starts again. The activity pauses on stop and stops playback on
 * destroy.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.views.MediaController;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 横版视频播放页面
 */
public class LandscapeVideoPlayActivity extends BaseActivity implements View.OnClickListener {
    PLVideoTextureView mVideoView;
    private MediaController mMediaController;
    private ImageView pauseIv;

    String videoPath;

    /**
     * The path travels under the "path" extra that initView reads.
     */
    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, LandscapeVideoPlayActivity.class);
        intent.putExtra("path", videoPath);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanspace_video);
        ImmersionBar.with(this).transparentBar().init();
        findView();
        initView();
    }

    private void initView() {
        mMediaController = new MediaController(this, false, false);
        mVideoView.setMediaController(mMediaController);

        videoPath = getIntent().getStringExtra("path");
        // Uri.parse throws on a null string, so the page must be started with the path extra.
        Uri uri = Uri.parse(videoPath);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    private void findView() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        mVideoView.setDisplayAspectRatio(1);
        // Every error, whatever its code, is logged and followed by a reload of the same path and
        // a restart.
        mVideoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int i) {
                LogUtils.i("error========>" + i);
                mVideoView.setVideoPath(videoPath);
                mVideoView.start();
                return true;
            }
        });

        // Looping means playback never reaches an end on its own, so only a tap or onStop pauses
        // it.
        mVideoView.setLooping(true);

        findViewById(R.id.layout_pause).setOnClickListener(this);
        pauseIv = (ImageView) findViewById(R.id.iv_pause);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    private void pause() {
        if (mVideoView == null) {
            return;
        }

        mVideoView.pause();
        // The pause icon marks the paused state for the user.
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
        // Leaving the screen pauses playback and shows the pause icon; nothing restarts it on
        // return, so the user taps to resume.
        pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Releases the player before the base activity tears down.
            mVideoView.stopPlayback();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_share://分享
                break;


            case R.id.layout_pause:
                // Toggles using the player's own playing state rather than the icon's visibility.
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    reStart();
                }
                break;
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
}
