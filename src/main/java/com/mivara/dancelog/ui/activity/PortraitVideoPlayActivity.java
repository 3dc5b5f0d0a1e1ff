/*
 * Plays one video, looping, from a path given in the "path" extra, in a texture view with a seek
 * bar and a pause icon. start() puts the path in the intent. onCreate() first runs findView(),
 * which reads the path and wires the error, click and seek listeners. It then runs initView(),
 * which starts playback and a 500 ms loop that refreshes the bar. Tapping the pause area toggles
 * playback, shows the bar again and restarts a 5 second timer that hides it. onStop() pauses, and
 * onDestroy() stops playback and clears the handler before releasing audio focus.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gyf.immersionbar.ImmersionBar;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.utils.LogUtils;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public class PortraitVideoPlayActivity extends BaseActivity implements
    View.OnClickListener {

  String videoPath;
  PLVideoTextureView mVideoView;
  /**
   * Bound to the main looper and used only to schedule myRunable; onDestroy removes every callback
   * on it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private ImageView pauseIv;
  private SeekBar mBar;
  /**
   * A single instance, so removeCallbacks(myRunable) can cancel the pending hide before a new one
   * is posted.
   */
  private MyRunable myRunable = new MyRunable();
  /**
   * Set on the first playback error so the reload in the error listener happens at most once per
   * activity.
   */
  private boolean errorRetried;

  /**
   * The path goes into the "path" extra, the same key findView() reads back.
   */
  public static void start(Context context, String path) {
    Intent intent = new Intent(context, PortraitVideoPlayActivity.class);
    intent.putExtra("path", path);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_portrait_video);
    ImmersionBar.with(this)
        .transparentBar()
        .init();
    // findView() must run before initView(), because initView() uses videoPath and mVideoView,
    // which findView() assigns.
    findView();
    initView();
    requestAudioFocus();
  }

  private void initView() {
    if (!TextUtils.isEmpty(videoPath)) {
      mVideoView.setVideoPath(videoPath);
      mVideoView.start();
      // Hides the seek bar 5000 ms after playback starts unless a tap on the pause area resets the
      // timer.
      handler.postDelayed(myRunable, 5000);
    }
    initProgross();
  }

  private void initProgross() {
    // The runnable reposts itself on the video view every 500 ms. The primary progress is a
    // percentage: at 30000 ms of 120000 ms it is 100*30000/120000 = 25. Multiplying before
    // dividing keeps integer division from truncating to 0. The buffer percentage goes straight
    // into the secondary progress.
    mVideoView.post(new Runnable() {
      @Override
      public void run() {
        long pos;
        long duration = mVideoView.getDuration();
        // Duration is not positive until the player knows the length, so this check avoids
        // dividing by zero.
        if (duration > 0) {
          pos = (100 * mVideoView.getCurrentPosition()) / duration;
          mBar.setProgress((int) pos);
        }
        int percent = mVideoView.getBufferPercentage();
        mBar.setSecondaryProgress(percent);
        mVideoView.postDelayed(this, 500);
      }
    });
  }

  private void findView() {
    mBar = (SeekBar) findViewById(R.id.progress_play);
    videoPath = getIntent().getStringExtra("path");
    if (TextUtils.isEmpty(videoPath)) {
      finish();
    }
    mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
    mVideoView.setDisplayAspectRatio(1);
    mVideoView.setOnErrorListener(new PLOnErrorListener() {
      @Override
      public boolean onError(int i) {
        LogUtils.i("error========>" + i);
        // On the first playback error the same path is reloaded once as a URI and the error is
        // marked as handled. Later errors are passed on to the player.
        if (!errorRetried && !TextUtils.isEmpty(videoPath)) {
          errorRetried = true;
          Uri uri = Uri.parse(videoPath);
          mVideoView.setVideoURI(uri);
          return true;
        }
        return false;
      }
    });
    mVideoView.setLooping(true);
    pauseIv = (ImageView) findViewById(R.id.iv_pause);
    findViewById(R.id.layout_pause).setOnClickListener(this);
    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.iv_share).setOnClickListener(this);
    mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      // Seeks only when the user releases the thumb; progress changes while dragging are ignored.
      // Progress 25 of a 120000 ms video maps back to 25*120000/100 = 30000 ms.
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        //设定seekBar的value 对应的播放现在
        int value = seekBar.getProgress() * getDuration() / 100;
        mVideoView.seekTo(value);
      }
    });
  }

  /**
   * Narrows the player's long duration to int and returns 0 if the player throws, so a failed read
   * makes a seek go to position 0.
   */
  public int getDuration() {
    long duration = 0;
    try {
      duration = mVideoView.getDuration();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
    return (int) duration;
  }

  /**
   * The null checks here and in reStart() let onStop() call pause() without a crash.
   */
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

  /**
   * Pausing here leaves the pause icon visible when the screen returns, because playback does not
   * resume on its own.
   */
  @Override
  protected void onStop() {
    pause();
    super.onStop();
  }

  /**
   * Stops playback and drops any pending hide of the bar, then releases the audio focus that
   * onCreate() requested.
   */
  @Override
  protected void onDestroy() {
    if (null != mVideoView) {
      mVideoView.stopPlayback();
    }
    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
    }
    releaseAudioFocus();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.iv_share:

        break;
      // Each tap shows the bar, replaces the pending hide with a fresh 5000 ms one, and then
      // toggles between pause and play based on isPlaying().
      case R.id.layout_pause:
        mBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(myRunable);
        handler.postDelayed(myRunable, 5000);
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

  /**
   * Hides the seek bar; the null check covers a run before findView() has assigned it.
   */
  private class MyRunable implements Runnable {
    @Override
    public void run() {
      if (null != mBar) {
        mBar.setVisibility(View.GONE);
      }
    }
  }
}
