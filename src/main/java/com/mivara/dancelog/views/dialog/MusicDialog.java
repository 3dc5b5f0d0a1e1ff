/*
 * Previews a cut of a downloaded track in a dialog. Playback starts at cutstartTime seconds and
 * lasts totalTime seconds, with an optional fade-in, an optional fade-out and a muted tail. The
 * constructor builds the views, prepares and starts the MediaPlayer, then posts MyRunAble.
 * MyRunAble ticks once a second on the main looper, advancing deTime, the seekbar and the elapsed
 * label and adjusting volume. The play/pause button and the tick share mediaPlayer, deTime and the
 * fade volumes. Dismissing the dialog clears isFinsh, which turns later ticks into no-ops, unmutes
 * the music stream and releases the player.
 */
package com.mivara.dancelog.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivara.dancelog.R;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.utils.TimeUtils;

import java.io.IOException;

public class MusicDialog {
    private TextView tv_title;
    private MediaPlayer mediaPlayer;
    private Dialog dialog;
    private View view;
    private SeekBar seekbar;
    private TextView start_time, end_time;
    private ImageView image_pause;

    private MusicDowloadInfo dowloadInfo;
    /**
     * Offset in seconds where playback begins; it is multiplied by 1000 for seekTo, which takes
     * milliseconds.
     */
    private int cutstartTime;
    /**
     * Cut length in seconds; it is also the seekbar maximum and the tick count at which playback
     * ends.
     */
    private int totalTime = 0;
    private int current;
    private Context context;
    /**
     * Gates every tick; it becomes false after a failed load or after dismissal.
     */
    private boolean isFinsh = true;

    /**
     * Seconds elapsed in the preview, counted by ticks; 0 also marks a fresh start for the play
     * button.
     */
    private int deTime = 0;
    private float addSound = 0f;
    private float subSound = 0f;
    private float addSoundVo = 0f;
    private float subSoundVo = 1f;
    private MyRunAble runAble = new MyRunAble();
    private Handler handler = new Handler(Looper.getMainLooper());
    private AudioManager mAudioManager;

    public MusicDialog(Context context, MusicDowloadInfo music, int totalTime, int cutstartTime) {
        this.context = context;
        this.dowloadInfo = music;
        this.totalTime = totalTime;
        this.cutstartTime = cutstartTime;
        // Per-second volume steps, so a fade spans that many ticks. Example: enter "4" gives a
        // step of 0.25, raising the volume to 0.25, 0.5, 0.75 and 1.0 over four ticks. The step is
        // only used when enter is above 0.
        addSound = 1f / Float.parseFloat(music.getEnter());
        subSound = 1f / Float.parseFloat(music.getOut());
        if (Integer.parseInt(music.getEnter()) > 0) {
            addSoundVo = 0f;
        } else {
            addSoundVo = 1f;
        }
        initView();
        handler.postDelayed(runAble, 1000);
    }

    private void initView() {
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_music, null);
        seekbar = view.findViewById(R.id.seekbar);
        seekbar.setMax(totalTime);
        tv_title = view.findViewById(R.id.tv_title);
        start_time = view.findViewById(R.id.start_time);
        end_time = view.findViewById(R.id.end_time);
        image_pause = view.findViewById(R.id.image_pause);
        tv_title.setText("音乐裁剪:" + dowloadInfo.getName());
        String startTime = TimeUtils.getTime(0, "mm:ss");
        String endTIme = TimeUtils.getTime(totalTime * 1000L, "mm:ss");
        start_time.setText(startTime);
        end_time.setText(endTIme);
        // Requires context to be an Activity; the cast fails otherwise.
        mAudioManager = (AudioManager) ((Activity) context).getSystemService(Context.AUDIO_SERVICE);
        current = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        image_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    image_pause.setImageResource(R.mipmap.image_dilag_music_paly);
                    handler.removeCallbacks(runAble);
                } else if (mediaPlayer != null) {
                    // Restarts the ticks; pausing removed them, so deTime stays frozen while
                    // paused.
                    handler.postDelayed(runAble, 1000);
                    // deTime is 0 only before the first tick or after the end-of-cut reset, when
                    // the player must be moved back to the cut start.
                    if (deTime == 0) {
                        mediaPlayer.seekTo(cutstartTime * 1000);
                    }
                    mediaPlayer.start();
                    image_pause.setImageResource(R.mipmap.image_dilag_music_pause);
                }

            }
        });
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(dowloadInfo.getPath());
            mediaPlayer.prepare();
            // Seeking happens before start so sound begins at the cut; the initial fade-in volume
            // is applied right after.
            mediaPlayer.seekTo(cutstartTime * 1000);
            mediaPlayer.start();
            mediaPlayer.setVolume(addSoundVo, addSoundVo);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            isFinsh = false;
        }
        dialog = new Dialog(this.context, R.style.DialogTheme);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(di -> {
            isFinsh = false;
            // Unmutes the stream because the tick may have muted it system-wide for the tail.
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.copyFrom(dialogWindow.getAttributes());
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置对话框宽度填满屏幕
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(attributes);
        dialogWindow.setWindowAnimations(R.style.CustomDialog);
    }

    public void setSeekbarUnToach() {
        if (seekbar != null) {
            // Consuming every touch stops dragging, so progress changes only through the tick.
            seekbar.setOnTouchListener((v, event) -> {
                return true;
            });
        }
    }

    public void show() {
        if (context != null && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Reposts itself each second except at the end of the cut, so ticks stop until the play button
     * posts them again.
     */
    private class MyRunAble implements Runnable {
        public void run() {
            if (isFinsh) {
                // End of cut: the player is replaced by a prepared but unstarted one, and the icon
                // shows play, so the next click replays from the cut start.
                if (deTime == totalTime) {
                    deTime = 0;
                    mediaPlayer.release();
                    try {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(dowloadInfo.getPath());
                        mediaPlayer.prepare();
                        image_pause.setImageResource(R.mipmap.image_dilag_music_paly);
                        handler.removeCallbacks(runAble);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    deTime++;
                    // onTime is the tick where the silent tail begins. With totalTime 30 and dubai
                    // 2, onTime is 28; onTime is below totalTime only when dubai is positive.
                    int onTime = totalTime-Integer.parseInt(dowloadInfo.getDubai());
                    if(onTime<totalTime){
                        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取系统媒体音量
                        if(deTime>=onTime){
                            if(volume!=0){
                                // Mutes the whole music stream, not just this player; earlier
                                // ticks unmute it if its volume reads zero.
                                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            }
                        }else {
                            if(volume==0){
                                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            }
                        }
                    }
                    if (Integer.parseInt(dowloadInfo.getEnter()) > 0) {
                        if (deTime <= Integer.parseInt(dowloadInfo.getEnter())) {
                            addSoundVo = addSoundVo + addSound;
                            mediaPlayer.setVolume(addSoundVo, addSoundVo);
                        } else {
                            // setVolume is not called here, so the player keeps the level the last
                            // fade step reached.
                            addSoundVo = 0f;
                        }
                    }
                    if (Integer.parseInt(dowloadInfo.getOut()) > 0) {
                        // The fade-out window runs from totalTime - out - dubai up to the muted
                        // tail. Example: totalTime 30, out 5 and dubai 2 give ticks 23 to 27, with
                        // volumes 0.8, 0.6, 0.4, 0.2 and 0.0. Outside the window the value resets
                        // to 1 without a setVolume call.
                        if (deTime >= totalTime - Integer.parseInt(dowloadInfo.getOut()) - Integer.parseInt(dowloadInfo.getDubai()) && deTime < totalTime - Integer.parseInt(dowloadInfo.getDubai())) {
                            subSoundVo = subSoundVo - subSound;
                            mediaPlayer.setVolume(subSoundVo, subSoundVo);
                        } else {
                            subSoundVo = 1f;
                        }
                    }

                    String startTime = TimeUtils.getTime(deTime * 1000L, "mm:ss");
                    start_time.setText(startTime);
                    seekbar.setProgress(deTime);
                    handler.postDelayed(runAble, 1000);
                }
            }
        }
    }
}
