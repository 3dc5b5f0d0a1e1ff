/*
 * Plays the cut audio file of a MusicDowloadInfo in a dialog with a play/pause button, a seek bar
 * and a position label. The constructor prepares and starts playback synchronously, then schedules
 * MyRunAble. Every second, MyRunAble copies the player position into the seek bar and label, and
 * reschedules itself while isFinsh is true. Pausing removes the pending tick, resuming reposts it,
 * and completion removes it, so only one tick chain is kept going. Dismissing the dialog clears
 * isFinsh and releases the player, which ends the chain.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.utils.TimeUtils;

import java.io.IOException;

public class HasCutMusicDialog {
    private Context context;
    private View view;
    private Dialog dialog;
    private SeekBar seekbar;
    private TextView tv_title;
    private TextView start_time;
    private TextView end_time;
    private ImageView image_pause;
    private MusicDowloadInfo dowloadInfo;
    private AudioManager mAudioManager;
    private MediaPlayer mediaPlayer;
    /**
     * True while the dialog is live; set false only in the dismiss listener, and checked by every
     * tick before it touches the player.
     */
    private boolean isFinsh = true;
    private MyRunAble runAble = new MyRunAble();
    /**
     * Bound to the main looper so each tick runs on the UI thread, where the seek bar and labels
     * may be updated.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public HasCutMusicDialog(final Context context, MusicDowloadInfo dowloadInfo) {
        this.context = context;
        this.dowloadInfo = dowloadInfo;
        this.initView();
        // The first tick is queued one second after construction whether or not show() is called,
        // since playback already began inside initView.
        this.handler.postDelayed(this.runAble, 1000L);
    }

    private void initView() {
        this.view = LayoutInflater.from(this.context).inflate(R.layout.dialog_music, null);
        this.seekbar = (SeekBar)this.view.findViewById(R.id.seekbar);
        this.tv_title = (TextView)this.view.findViewById(R.id.tv_title);
        this.start_time = (TextView)this.view.findViewById(R.id.start_time);
        this.end_time = (TextView)this.view.findViewById(R.id.end_time);
        this.image_pause = (ImageView)this.view.findViewById(R.id.image_pause);
        this.tv_title.setText(this.dowloadInfo.getName());
        this.start_time.setText(TimeUtils.getTime(0L, "mm:ss"));
        this.image_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (HasCutMusicDialog.this.mediaPlayer != null && HasCutMusicDialog.this.mediaPlayer.isPlaying()) {
                    HasCutMusicDialog.this.mediaPlayer.pause();
                    HasCutMusicDialog.this.image_pause.setImageResource(R.mipmap.image_dilag_music_paly);
                    HasCutMusicDialog.this.handler.removeCallbacks(HasCutMusicDialog.this.runAble);
                } else {
                    HasCutMusicDialog.this.handler.removeCallbacks(HasCutMusicDialog.this.runAble);
                    HasCutMusicDialog.this.handler.postDelayed(HasCutMusicDialog.this.runAble, 1000L);
                    HasCutMusicDialog.this.mediaPlayer.start();
                    HasCutMusicDialog.this.image_pause.setImageResource(R.mipmap.image_dilag_music_pause);
                }

            }
        });
        this.mediaPlayer = new MediaPlayer();

        try {
            // prepare() blocks until the file is ready, and start() begins playback immediately.
            // An IOException is only logged, so the dialog is still built if the file cannot be
            // read.
            this.mediaPlayer.setDataSource(this.dowloadInfo.getCut_path());
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pressing the bar only refreshes the label; the player does not move until the
                // finger is lifted.
                String current = TimeUtils.getTime((long) HasCutMusicDialog.this.mediaPlayer.getCurrentPosition(), "mm:ss");
                HasCutMusicDialog.this.start_time.setText(current);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is used directly as a millisecond position, matching the millisecond
                // values the tick writes with setProgress.
                HasCutMusicDialog.this.mediaPlayer.seekTo(seekBar.getProgress());
                String current = TimeUtils.getTime((long) HasCutMusicDialog.this.mediaPlayer.getCurrentPosition(), "mm:ss");
                HasCutMusicDialog.this.start_time.setText(current);
            }
        });
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                String total = TimeUtils.getTime((long) mp.getDuration(), "mm:ss");
                HasCutMusicDialog.this.end_time.setText(total);
                HasCutMusicDialog.this.seekbar.setMax(mp.getDuration());
            }
        });
        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The tick is stopped and the bar and label are pinned to the full duration, so
                // the display shows the end of the track rather than the last one-second sample.
                HasCutMusicDialog.this.handler.removeCallbacks(HasCutMusicDialog.this.runAble);
                HasCutMusicDialog.this.image_pause.setImageResource(R.mipmap.image_dilag_music_paly);
                String end = TimeUtils.getTime(mp.getDuration(), "mm:ss");
                HasCutMusicDialog.this.start_time.setText(end);
                HasCutMusicDialog.this.seekbar.setProgress(mp.getDuration());
            }
        });
        this.dialog = new Dialog(this.context, R.style.DialogTheme);
        this.dialog.setContentView(this.view);
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        // isFinsh is cleared before the player is nulled, so a tick already queued returns without
        // touching the player. The player is paused and then released.
        this.dialog.setOnDismissListener((DialogInterface dialog) -> {
            this.isFinsh = false;
            this.mediaPlayer.pause();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        });
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.CustomDialog);
    }

    public void show() {
        // Guarded so that a second call does not show the dialog again while it is already
        // visible.
        if (this.context != null && this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    private class MyRunAble implements Runnable {
        private MyRunAble() {
        }

        @Override
        public void run() {
            // Once the dialog has been dismissed, the tick neither reads the player nor
            // reschedules itself, which ends the loop.
            if (HasCutMusicDialog.this.isFinsh) {
                long current = (long)HasCutMusicDialog.this.mediaPlayer.getCurrentPosition();
                String currentPosition = TimeUtils.getTime(current, "mm:ss");
                HasCutMusicDialog.this.start_time.setText(currentPosition);
                HasCutMusicDialog.this.seekbar.setProgress(HasCutMusicDialog.this.mediaPlayer.getCurrentPosition());
                // Reposting after each update keeps a one-second cadence: ticks at 1s, 2s, 3s and
                // so on after playback starts, until removed or isFinsh is false.
                HasCutMusicDialog.this.handler.postDelayed(HasCutMusicDialog.this.runAble, 1000L);
            }

        }
    }
}
