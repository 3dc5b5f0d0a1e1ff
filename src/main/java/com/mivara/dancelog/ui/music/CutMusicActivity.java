/*
 * Screen for trimming a downloaded song. The song arrives as a `MusicDowloadInfo` intent extra and
 * plays in a local `MediaPlayer`. A `CutMusicLineSeekBar` holds percentages for the start, end and
 * play positions; its listener turns them into whole-second cut bounds. Three sliders store
 * fade-in, fade-out and trailing-silence seconds, both in fields and as strings on the info
 * object. `MyRunAble` polls playback every 500 ms on the main handler. `complete()` builds a chain
 * of FFmpeg commands, runs it asynchronously and checks the output length. On success it replaces
 * the database record with one pointing at the new file and deletes the source file.
 */
package com.mivara.dancelog.ui.music;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.db.DBManager;
import com.mivara.dancelog.db.DbDowloadInfo;
import com.mivara.dancelog.model.MusicDowloadInfo;
import com.mivara.dancelog.ui.music.play.AudioPlayer;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.TimeUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.views.CutMusicLineSeekBar;
import com.mivara.dancelog.views.VisualizerFFTView;
import com.mivara.dancelog.views.dialog.MusicDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements `OnClickListener` so one `onClick` switch serves the play button, the confirm and
 * preview buttons, the tips panel, reset, and the two buttons that move the cut bounds to the play
 * marker.
 */
public class CutMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Range bar whose start, end and play positions are percentages from 0 to 100 of the song
     * length; the listener scales them by `palyEndSecond` to get seconds.
     */
    private CutMusicLineSeekBar circleSeekBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, CutMusicActivity.class);
        context.startActivity(intent);
    }
    /**
     * Puts the song under the key "info" as a `Serializable`; `findViews` reads it back with
     * `getSerializableExtra` and uses it at once.
     */
    public static void start(Context context, MusicDowloadInfo info) {
        Intent intent = new Intent(context, CutMusicActivity.class);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }
    private MediaPlayer mediaPlayer;
    private TextView tv_chouse_time,tv_start_time,tv_complete;
    private ImageView image_face,tv_lister;
    private SeekBar seekbar_music,seekbar_liubai,seekbar_danchu,seekbar_danru;
    private TextView tv_chouse_start_time,tv_chouse_end_time;
    private TextView music_name,tv_second_danru,tv_second_danchu,tv_second_liubai,tv_total_time;
    private int palyStartSecond=0;
    /**
     * Song length in whole seconds, truncated from `getDuration()` in milliseconds. Every
     * percentage-to-second conversion scales by this value, and it is also the max of
     * `seekbar_music`.
     */
    private int palyEndSecond=0;
    private VisualizerFFTView visualizerFFTView;
    private MusicDowloadInfo dowloadInfo;
    /**
     * Static, so it outlives this activity instance. This class only ever sets it to true, right
     * before `finish()` after a verified cut.
     */
    public static boolean hasCut = false;

    /**
     * Cut window in whole seconds. For example, a 200 s song with the start handle at 25% gives a
     * start of 50. The difference `cutEndSecond - cutStartSecond` is the window length used by
     * validation, the FFmpeg offsets and the expected output length.
     */
    private int cutStartSecond=0;
    private int cutEndSecond=0;
    /**
     * `enter`, `out` and `noSond` copy the fade-in, fade-out and silence sliders. The same values
     * are also written as strings into `dowloadInfo`, and `complete` and the preview read those
     * strings back with `parseInt`.
     */
    private int enter=0;
    private int out=0;
    private int noSond=0;
    private TextView tv_reset,tv_set_start;
    private TextView tv_set_end;
    private LinearLayout ll_tips;
    private ImageView iv_tips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_music);
        findViews();
        initView();
        getToolbar().setVisibility(View.GONE);
        if(AudioPlayer.get().isPlaying()){
            AudioPlayer.get().pausePlayer();
        }
    }
    /**
     * Bound to the main looper, so every run of `runAble` updates views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MyRunAble runAble = new MyRunAble();
    /**
     * Set true when playback completes or the screen is destroyed. It stops the polling loop, and
     * it makes the play button restart from the cut start instead of resuming.
     */
    private boolean isFinsh = false;
    /**
     * Last start second handled by `changeStart`. It lets drags that stay within the same whole
     * second skip the seek-and-restart of playback.
     */
    private int oldprocess = 0;
    /**
     * Polling task that mirrors the player position onto `seekbar_music` (in seconds), the time
     * label and the bar's play marker. For example, 30000 ms of 120000 ms sets the marker to 25.0.
     */
    private class MyRunAble implements Runnable{

        @Override
        public void run() {
            if (!isFinsh) {
                int currentTime = mediaPlayer.getCurrentPosition();
                // Rescheduling comes before the view updates, so the loop keeps going until
                // `isFinsh` is set or the callback is removed.
                handler.postDelayed(runAble, 500);
                seekbar_music.setProgress(currentTime / 1000);
                String timeStr = TimeUtils.getTime(currentTime, "mm:ss");
                tv_start_time.setText(timeStr);
                float percent = (mediaPlayer.getCurrentPosition() * 100.0f / mediaPlayer.getDuration());
                circleSeekBar.setPalyProgress(percent);
            }
        }
    }
    /**
     * Besides binding views, this creates the player and prepares it synchronously, so the length
     * is known before the sliders and labels are set. It also zeroes the fade and silence strings
     * on the passed info and installs every slider listener.
     */
    private void findViews() {
        mediaPlayer = new MediaPlayer();
        seekbar_liubai = (SeekBar) findViewById(R.id.seekbar_liubai);
        seekbar_danchu = (SeekBar) findViewById(R.id.seekbar_danchu);
        tv_set_end = (TextView) findViewById(R.id.tv_set_end);
        tv_set_start = (TextView) findViewById(R.id.tv_set_start);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        iv_tips.setOnClickListener(this);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_set_start.setOnClickListener(this);
        tv_set_end.setOnClickListener(this);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        ll_tips.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        seekbar_danru = (SeekBar) findViewById(R.id.seekbar_danru);
        tv_chouse_start_time = (TextView) findViewById(R.id.tv_chouse_start_time);
        tv_chouse_end_time = (TextView) findViewById(R.id.tv_chouse_end_time);
        music_name = (TextView) findViewById(R.id.music_name);
        tv_second_danru = (TextView) findViewById(R.id.tv_second_danru);
        tv_second_danchu = (TextView) findViewById(R.id.tv_second_danchu);
        tv_second_liubai = (TextView) findViewById(R.id.tv_second_liubai);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        visualizerFFTView = (VisualizerFFTView) findViewById(R.id.view_1);
        tv_lister = (ImageView) findViewById(R.id.tv_lister);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        circleSeekBar = (CutMusicLineSeekBar) findViewById(R.id.cut_bar);
        tv_chouse_time = (TextView) findViewById(R.id.tv_chouse_time);
        seekbar_music = (SeekBar) findViewById(R.id.seekbar_music);
        circleSeekBar.setOnProcessChangeLister(new CutMusicLineSeekBar.OnProcessChangeLister() {
            @Override
            public void changeStart(float value) {
                // `value` is a percentage. With `palyEndSecond` 200 and `value` 12.5, the start
                // becomes 25 s. When that whole second differs from the last one, playback
                // restarts from the new start so the user hears it.
                cutStartSecond = (int) (palyEndSecond * value / 100.0f);
                String time = TimeUtils.getTime((cutEndSecond-cutStartSecond)*1000L, "mm:ss");
                tv_chouse_time.setText(time);
                String startTime = TimeUtils.getTime(cutStartSecond*1000L, "mm:ss");
                String endTime = TimeUtils.getTime(cutEndSecond*1000L, "mm:ss");
                tv_chouse_start_time.setText(startTime);
                tv_chouse_end_time.setText(endTime);
                if (oldprocess != cutStartSecond){
                    handler.removeCallbacks(runAble);
                    handler.postDelayed(runAble,0);
                    // `seekTo` takes milliseconds, hence the multiplication by 1000.
                    mediaPlayer.seekTo(cutStartSecond * 1000);
                    mediaPlayer.start();
                    isFinsh = false;
                    image_face.setImageResource(R.mipmap.image_dilag_music_pause);
                }
                oldprocess = cutStartSecond;
            }

            @Override
            public void changeEnd(float value) {
                // Only the end bound and its labels change here; playback is left alone.
                cutEndSecond = (int) (palyEndSecond * value / 100.0f);
                String time = TimeUtils.getTime((cutEndSecond-cutStartSecond)*1000L, "mm:ss");
                tv_chouse_time.setText(time);
                String endTime = TimeUtils.getTime(cutEndSecond*1000L, "mm:ss");
                tv_chouse_end_time.setText(endTime);
            }

            @Override
            public void changePaly(float value) {
                // The duration is divided by 100 in integer arithmetic before the multiplication.
                // For example, 123456 ms gives 1234, and `value` 50 then seeks to 61700 ms.
                int seekValue = (int) (mediaPlayer.getDuration() / 100 * value);
                mediaPlayer.seekTo(seekValue);
                int currentTime = mediaPlayer.getCurrentPosition();
                seekbar_music.setProgress(currentTime / 1000);
                String timeStr = TimeUtils.getTime(currentTime, "mm:ss");
                tv_start_time.setText(timeStr);
            }
        });
        image_face = (ImageView)findViewById(R.id.image_face);
        image_face.setOnClickListener(this);
        tv_lister.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(view -> finish());
        dowloadInfo = (MusicDowloadInfo) getIntent().getSerializableExtra("info");
        // Starting from "0" keeps the later `parseInt` calls valid even if a slider is never
        // touched. It also discards any values the passed object already carried.
        dowloadInfo.setDubai("0");
        dowloadInfo.setEnter("0");
        dowloadInfo.setOut("0");
        music_name.setText(dowloadInfo.getName());
        try {
            mediaPlayer.setDataSource(dowloadInfo.getPath());
            // Synchronous `prepare()` makes `getDuration()` on the next line valid.
            mediaPlayer.prepare();
            // 初始化进度条
            palyEndSecond = mediaPlayer.getDuration() / 1000;

            // The end is set to the full length, so the initial window runs from the bar's current
            // start to the end of the song.
            cutStartSecond = (int) (palyEndSecond * circleSeekBar.getStartProgress() / 100.0f);
            cutEndSecond = (int) (palyEndSecond * 100.0f / 100.0f);

            LogUtils.E("456","palyEndSecond==="+palyEndSecond);
            LogUtils.E("456","palyEndSecond==="+circleSeekBar.getEndProgress());
            String time = TimeUtils.getTime((cutEndSecond-cutStartSecond)*1000L, "mm:ss");
            tv_chouse_time.setText(time);
            String startTime = TimeUtils.getTime(cutStartSecond*1000L, "mm:ss");
            String endTime = TimeUtils.getTime(cutEndSecond*1000L, "mm:ss");
            tv_chouse_start_time.setText(startTime);
            tv_chouse_end_time.setText(endTime);
            tv_total_time.setText(endTime);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(this,"音乐文件无法打开");
            finish();
        }
        // The `seekbar_liubai` slider sets the seconds of silence that `complete` appends after
        // the cut. The value is stored through `setDubai`.
        seekbar_liubai.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_second_liubai.setText(progress+"s");
                noSond = progress;
                dowloadInfo.setDubai(""+noSond);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The `seekbar_danchu` slider sets the fade-out length in seconds. `complete` places that
        // fade so it ends at the end of the window.
        seekbar_danchu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_second_danchu.setText(progress+"s");
                out = progress;
                dowloadInfo.setOut(""+out);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress on this bar is in whole seconds, matching `MyRunAble`'s `currentTime / 1000`.
        seekbar_music.setMax(palyEndSecond);
        seekbar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seek happens only when the thumb is released, so dragging does not produce a
            // stream of seeks.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.seekTo(seekBar.getProgress()*1000);
                // The division is done in `int` before the float conversion, so fractions are
                // dropped. For example, 61500 * 100 / 200000 gives 30, not 30.75.
                float v = (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
                circleSeekBar.setPalyProgress(v);
            }
        });
        // The `seekbar_danru` slider sets the fade-in length in seconds, applied from the start of
        // the cut.
        seekbar_danru.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_second_danru.setText(progress+"s");
                enter = progress;
                dowloadInfo.setEnter(""+enter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Registers the completion listener and loads the waveform. The whole file is read into memory
     * on a worker thread, and the bytes are then handed to the visualizer on the UI thread.
     */
    private void initView(){
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Marks playback as finished so the polling loop stops and the next play press
                // seeks back to the cut start.
                isFinsh = true;
                image_face.setImageResource(R.mipmap.image_dilag_music_paly);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
            }
        });
        new Thread(){
            @Override
            public void run() {
                super.run();
                final byte[] buffer = FileUtils.readFile(dowloadInfo.getPath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        visualizerFFTView.updateVisualizer(buffer);
                    }
                });
            }
        }.start();
    }

    /**
     * Removing callbacks and setting `isFinsh` before releasing the player stops any queued poll
     * from touching it. `FFmpegCommand.cancel()` stops a cut chain that is still running when the
     * screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            isFinsh = true;
        }
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
        FFmpegCommand.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_face:
                // Toggles playback. A pause also stops polling, so the time label freezes where it
                // is.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    handler.removeCallbacks(runAble);
                    image_face.setImageResource(R.mipmap.image_dilag_music_paly);
                }else {
                    // After a completed playthrough, play restarts at the cut start rather than at
                    // the end of the song.
                    if(isFinsh){
                        isFinsh = false;
                        mediaPlayer.seekTo(cutStartSecond * 1000);
                        mediaPlayer.start();
                    }else{
                        mediaPlayer.start();
                    }
                    handler.removeCallbacks(runAble);
                    // Any earlier poll is removed first so only one loop runs; the first update
                    // comes 500 ms after playback starts.
                    handler.postDelayed(runAble, 500);
                    image_face.setImageResource(R.mipmap.image_dilag_music_pause);
                }
                break;
            // Playback is paused before the cut starts, so the preview does not keep playing
            // behind the progress dialog.
            case R.id.tv_complete:
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    image_face.setImageResource(R.mipmap.image_dilag_music_paly);
                }
                complete();
                break;
            case R.id.iv_tips:
                ll_tips.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_tips:
                ll_tips.setVisibility(View.GONE);
                break;
            // Moves the start to the play marker. If the marker is at or before the end, only the
            // start moves. Otherwise the window keeps its length when it fits, or is clamped at
            // 100. For example, with start 10 and end 30, a marker at 50 gives 50 to 70. A marker
            // at 90 gives 90 to 100, because 20 is more than the 10 left.
            case R.id.tv_set_start:
                float pp = circleSeekBar.getPalyProgress();
                float endp = circleSeekBar.getEndProgress();
                float startp = circleSeekBar.getStartProgress();
                if(pp<=endp){
                    circleSeekBar.setStartProgress(pp);
                }else{
                    float chouse = endp - startp;
                    if(chouse<=(100-pp)) {
                        circleSeekBar.setStartProgress(pp);
                        circleSeekBar.setEndProgress(pp+chouse);
                    }else{
                        circleSeekBar.setStartProgress(pp);
                        circleSeekBar.setEndProgress(100);
                    }
                }
                break;
            // Resets the bar to the whole song and moves all three sliders to zero. Where a slider
            // actually changes, its listener writes zero back into the fields and the info
            // strings.
            case R.id.tv_reset:
                circleSeekBar.setEndProgress(100);
                circleSeekBar.setStartProgress(0);
                seekbar_liubai.setProgress(0);
                seekbar_danru.setProgress(0);
                seekbar_danchu.setProgress(0);
                break;
            // Mirror of `tv_set_start` for the end bound. With start 40 and end 60, a marker at 30
            // keeps the 20-wide window and gives 10 to 30. A marker at 15 cannot fit it, so the
            // window becomes 0 to 15.
            case R.id.tv_set_end:
                float pp1 = circleSeekBar.getPalyProgress();
                float sp1 = circleSeekBar.getStartProgress();
                if(pp1>=sp1){
                    circleSeekBar.setEndProgress(pp1);
                }else{
                    float cpr = circleSeekBar.getEndProgress()-circleSeekBar.getStartProgress();
                    if(cpr<=pp1){
                        circleSeekBar.setEndProgress(pp1);
                        circleSeekBar.setStartProgress(pp1-cpr);
                    }else{
                        circleSeekBar.setEndProgress(pp1);
                        circleSeekBar.setStartProgress(0);
                    }
                }
                break;
            // Preview: the same fade checks as `complete`. The dialog gets the window length plus
            // silence as its total time, and the cut start as its offset.
            case R.id.tv_lister:
                if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    image_face.setImageResource(R.mipmap.image_dilag_music_paly);
                }

                // A fade longer than the window is refused. For example, a 10 s window with a 12 s
                // fade-in shows a toast and stops here.
                if(Integer.parseInt(dowloadInfo.getEnter())>(cutEndSecond-cutStartSecond)) {
                    ToastUtils.show(this,"淡入的时间不能大于裁剪的时间");
                    return;
                }
                if(Integer.parseInt(dowloadInfo.getOut())>(cutEndSecond-cutStartSecond)) {
                    ToastUtils.show(this,"淡出的时间不能大于裁剪的时间");
                    return;
                }
                int totalTime = (cutEndSecond-cutStartSecond)+Integer.parseInt(dowloadInfo.getDubai());
                MusicDialog dialog = new MusicDialog(this,dowloadInfo,totalTime,cutStartSecond);
                dialog.setSeekbarUnToach();
                dialog.show();
                break;
        }
    }
    /**
     * Validates the fades and derives the output name. It stops if the source is missing or the
     * output already exists, and clears the scratch files. It then picks a command chain by
     * whether silence, fade-in and fade-out are set, runs it with a progress dialog, and commits
     * the result only after the output's length checks out.
     */
    private void complete() {

        if(Integer.parseInt(dowloadInfo.getEnter())>(cutEndSecond-cutStartSecond)) {
            ToastUtils.show(this,"淡入的时间不能大于裁剪的时间");
            return;
        }
        if(Integer.parseInt(dowloadInfo.getOut())>(cutEndSecond-cutStartSecond)) {
            ToastUtils.show(this,"淡出的时间不能大于裁剪的时间");
            return;
        }
        int totalTime = (cutEndSecond-cutStartSecond)+Integer.parseInt(dowloadInfo.getDubai());
        // Used only to log the elapsed time.
        long startTime = System.currentTimeMillis();
        String inputFilePath = dowloadInfo.getPath();
        // The scratch files have fixed names in the music folder and are deleted before each run,
        // so a chain never reads leftovers from an earlier cut. The 30-second silent clip is the
        // exception.
        String cutinputFilePath = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"cut.mp3";
        String enterinputFilePath = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"enter.mp3";
        String outinputFilePath = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"out.mp3";
        String cutquiteinputFilePath = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"cutquite.mp3";
        String quiteinputFilePath = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"quite.mp3";
        String quiteinputFilePath1 = FileUtils.CLIENT_ROOT_MUSIC+ File.separator+"quite30.mp3";
        // The name joins song id, start second, fade-in, fade-out, silence and total length, so the
        // same song with the same settings always maps to the same file, and the check below
        // refuses to redo it.
        String outputPath = FileUtils.CLIENT_ROOT_MUSIC+
                File.separator+dowloadInfo.getSong_id()
                +"_"+cutStartSecond+"_"+dowloadInfo.getEnter()+"_"+dowloadInfo.getOut()+"_"+dowloadInfo.getDubai()
                +"_"+totalTime+"裁剪.mp3";
        // A missing source file ends the method silently, with no toast.
        if ((new File(inputFilePath)).exists()==false){
            return;
        }
        if ((new File(outputPath)).exists()){
            ToastUtils.show(this,"你要剪辑的文件已经存在");
            return;
        }
        File cutfile = new File(cutinputFilePath);
        if (cutfile.exists()) {
            cutfile.delete();
        }
        File enterfile = new File(enterinputFilePath);
        if (enterfile.exists()) {
            enterfile.delete();
        }

        File outfile = new File(outinputFilePath);
        if (outfile.exists()) {
            outfile.delete();
        }

        File quitefile = new File(quiteinputFilePath);
        if (quitefile.exists()) {
            quitefile.delete();
        }

        File cutquitefile = new File(cutquiteinputFilePath);
        if (cutquitefile.exists()) {
            cutquitefile.delete();
        }

        // This file is deliberately not deleted. When present, it is reused as the silence source;
        // when absent, the chain below creates it first.
        File quite30file = new File(quiteinputFilePath1);
        //裁剪
        cmds = new ArrayList<>();
        // The second argument passed to `cutAudio` is the window length, not the end point, and it
        // carries a ".500" suffix where the start carries ".000".
        String cutstart = StringUtils.formatMilliSecondBYCut(cutStartSecond)+".000";
        String cutend = StringUtils.formatMilliSecondBYCut(cutEndSecond-cutStartSecond)+".500";
        // When silence is requested, the chain always ends by concatenating the faded cut with a
        // silence clip. The cut must therefore always reach `outinputFilePath`, which is why a
        // fade-out step is present in every branch of this block.
        if(Integer.parseInt(dowloadInfo.getDubai())>0){
            if(Integer.parseInt(dowloadInfo.getEnter())>0) {
                if(Integer.parseInt(dowloadInfo.getOut())>0) {
                    if(quite30file.exists()){
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,enterinputFilePath,0,Integer.parseInt(dowloadInfo.getEnter())));
                        // The fade-out starts at window minus fade length so it ends at the
                        // window's end. For example, a 40 s window with a 5 s fade-out starts
                        // fading at 35.
                        cmds.add(FFmpegUtils.audioFadeOut(enterinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                        // Trims the 30-second silent clip down to the requested silence seconds,
                        // and appends that clip after the faded cut.
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }else{
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,enterinputFilePath,0,Integer.parseInt(dowloadInfo.getEnter())));
                        cmds.add(FFmpegUtils.audioFadeOut(enterinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                        // No silent clip exists yet. One is made from the first 30 s of the source
                        // at volume 0.0001, saved as `quite30.mp3`, and kept for later runs.
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,0,30,cutquiteinputFilePath));
                        cmds.add(FFmpegUtils.changeVolume(cutquiteinputFilePath,0.0001f, quiteinputFilePath1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }
                }else {
                    if(quite30file.exists()){
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,enterinputFilePath,0,Integer.parseInt(dowloadInfo.getEnter())));
                        // With no fade-out set, a 1-second fade ending at the window's end still
                        // produces `outinputFilePath`, which the concatenation step needs. For
                        // example, a 40 s window fades from 39 to 40.
                        cmds.add(FFmpegUtils.audioFadeOut(enterinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-1,1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }else{
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,enterinputFilePath,0,Integer.parseInt(dowloadInfo.getEnter())));
                        cmds.add(FFmpegUtils.audioFadeOut(enterinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-1,1));
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,0,30,cutquiteinputFilePath));
                        cmds.add(FFmpegUtils.changeVolume(cutquiteinputFilePath,0.0001f, quiteinputFilePath1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }
                }
            }else {
                if(Integer.parseInt(dowloadInfo.getOut())>0) {
                    if(quite30file.exists()){
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        // Without a fade-in, the fade-out reads the raw cut file directly.
                        cmds.add(FFmpegUtils.audioFadeOut(cutinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }else{
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeOut(cutinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,0,30,cutquiteinputFilePath));
                        cmds.add(FFmpegUtils.changeVolume(cutquiteinputFilePath,0.0001f, quiteinputFilePath1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }
                } else {
                    if(quite30file.exists()){
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeOut(cutinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-1,1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }else{
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                        cmds.add(FFmpegUtils.audioFadeOut(cutinputFilePath,outinputFilePath,cutEndSecond-cutStartSecond-1,1));
                        cmds.add(FFmpegUtils.cutAudio(inputFilePath,0,30,cutquiteinputFilePath));
                        cmds.add(FFmpegUtils.changeVolume(cutquiteinputFilePath,0.0001f, quiteinputFilePath1));
                        cmds.add(FFmpegUtils.cutAudio(quiteinputFilePath1,0,Integer.parseInt(dowloadInfo.getDubai()),quiteinputFilePath));
                        cmds.add(FFmpegUtils.concatAudio(outinputFilePath,quiteinputFilePath,outputPath));
                    }
                }
            }

        }else{
            // Without silence, the silent clip is still generated here when absent, although the
            // steps below do not use it.
            if(quite30file.exists()) {
            }else{
                cmds.add(FFmpegUtils.cutAudio(inputFilePath,0,30,cutquiteinputFilePath));
                cmds.add(FFmpegUtils.changeVolume(cutquiteinputFilePath,0.0001f, quiteinputFilePath1));
            }

            // In this block, the last step of each branch writes straight to `outputPath`, because
            // no concatenation follows.
            if(Integer.parseInt(dowloadInfo.getEnter())>0){
                if(Integer.parseInt(dowloadInfo.getOut())>0) {
                    cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                    cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,enterinputFilePath,0,Integer.parseInt(dowloadInfo.getEnter())));
                    cmds.add(FFmpegUtils.audioFadeOut(enterinputFilePath,outputPath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                }else {
                    cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                    cmds.add(FFmpegUtils.audioFadeIn(cutinputFilePath,outputPath,0,Integer.parseInt(dowloadInfo.getEnter())));
                }
            }else {
                if(Integer.parseInt(dowloadInfo.getOut())>0) {
                    cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,cutinputFilePath));
                    cmds.add(FFmpegUtils.audioFadeOut(cutinputFilePath,outputPath,cutEndSecond-cutStartSecond-Integer.parseInt(dowloadInfo.getOut()),Integer.parseInt(dowloadInfo.getOut())));
                } else {
                    Log.d("FFmpegTest", "start===" + cutstart);
                    Log.d("FFmpegTest", "end===" + cutend);
                    // With no fades and no silence, a single cut writes the output directly.
                    cmds.add(FFmpegUtils.cutAudio(inputFilePath,cutstart,cutend,outputPath));
                }
            }
        }
        //开始裁剪
        progressDialog = showUploadProgressDialog("开始裁剪");
        StringBuffer stringBuffer;
        for (int i = 0; i < cmds.size(); i++) {
            stringBuffer = new StringBuffer();
            for (int j = 0; j < cmds.get(i).length; j++) {
                stringBuffer.append(" ").append(cmds.get(i)[j]);
            }
        }
        // The commands run in list order, because each one reads the file the previous one wrote.
        // The callbacks post UI work through `runOnUiThread`.
        FFmpegCommand.runMoreAsync(cmds, new CommonCallBack() {
            @Override
            public void onProgress(final int p) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FFmpegTest", "" + p);
                        // Below 100 the real percentage is shown. At 100 the label stays at 99
                        // while the output is opened and its length checked.
                        if(p<100){
                            uploadTv.setText("裁剪进度（" + p + "%）");
                            uploadProgress.setProgress(p);
                        }
                        if(p>=100) {
                            uploadTv.setText("裁剪进度（" + 99 + "%）");
                            uploadProgress.setProgress(p);
                            // A separate player opens the output only to read its duration. It is
                            // released in the `finally` block whether the check passes or throws.
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(outputPath);
                                mp.prepare();
                                int duration = mp.getDuration();
                                int outputSeconds = duration / 1000;
                                Log.d("FFmpegTest", "run: tt：" + outputSeconds);
                                // The expected length is recomputed from the current fields. For
                                // example, a 50 s window with 5 s of silence expects 55, and an
                                // output of 55.4 s truncates to 55 and passes.
                                int totalTime = (cutEndSecond-cutStartSecond)+Integer.parseInt(dowloadInfo.getDubai());
                                Log.d("FFmpegTest", "run: totalTime：" + totalTime);
                                // The cut counts as successful only when the output's whole-second
                                // length equals the selected length plus the silence. Otherwise it
                                // fails like the catch below, the record is left unchanged and the
                                // output is deleted so that the same cut can be tried again.
                                if(outputSeconds==totalTime){
                                    Log.d("FFmpegTest", "run: 耗时：" + (System.currentTimeMillis()-startTime));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The stored record is read by song id and changed to
                                            // point at the cut file. Any existing suffix is
                                            // stripped before the suffix is appended, so a song
                                            // cut twice carries it only once.
                                            MusicDowloadInfo info1 = DbDowloadInfo.queryInfo(dowloadInfo.getSong_id());
                                            info1.setCut_path(outputPath);
                                            info1.setCut("1");
                                            info1.setType2(totalTime+"");
                                            info1.setName(info1.getName().replace("@裁剪","")+"@裁剪");
                                            // The record is replaced by deleting the row and
                                            // inserting the updated object.
                                            DbDowloadInfo.deleteMusicDowloadInfo(info1);
                                            DBManager.get().getMusicDowloadInfoDao().insert(info1);
                                            Log.d("FFmpegTest", "run: 耗时：" + (System.currentTimeMillis()-startTime));
                                            // The source file is removed only after the record has
                                            // been switched to the cut path.
                                            File file = new File(dowloadInfo.getPath());
                                            if(file.exists()){
                                                file.delete();
                                            }
                                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            hasCut = true;
                                            finish();
                                        }
                                    });
                                }else{
                                    new File(outputPath).delete();
                                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    ToastUtils.show(CutMusicActivity.this,"裁剪失败");
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.show(CutMusicActivity.this,"裁剪失败");
                            }finally {
                                mp.release();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FFmpegTest","onComplete");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    /**
     * Rebuilt from scratch on each `complete` call; `runMoreAsync` receives this list.
     */
    List<String[]> cmds;
    protected ProgressDialog progressDialog;
    private ProgressBar uploadProgress;
    private TextView uploadTv;
    /**
     * The dialog can be cancelled with back but not by touching outside it. The custom layout is
     * set after `show()`, so it replaces the one `ProgressDialog` builds when first shown. The
     * label and bar are then looked up in that layout.
     */
    private ProgressDialog showUploadProgressDialog(String progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // When the activity is finishing, the dialog is not shown, but the layout and fields are
        // still set up.
        if (!isFinishing())
            progressDialog.show();
        progressDialog.setContentView(R.layout.progress_horizontal_dialog_layout);
        uploadTv = (TextView) progressDialog.findViewById(R.id.tv);
        uploadTv.setText(progress + "（0%）");
        uploadProgress = (ProgressBar) progressDialog.findViewById(R.id.progress_load);
        return progressDialog;
    }
}
