/*
 * Builds its four children in code and switches between text and voice modes by swapping which are
 * visible. Recording runs as a small state machine: a press on the talk button starts a
 * MediaRecorder into a cache file, moves update the cancel flag, and release, touch cancel, the 60
 * s timer on the main-thread handler or detaching from the window all end in finishRecord. A
 * non-null mediaRecorder marks a recording in progress, which blocks a second start and makes
 * repeated finishes do nothing. Results go to the single OnCallBack.
 */
package com.mivara.dancelog.views.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.KeyboardUtils;
import com.mivara.dancelog.utils.ToastUtils;

import java.io.File;

/**
 * Reply bar with a text mode and a voice mode. In text mode the "发送" button reports the typed
 * text (TYPE_TEXT). In voice mode the user holds the talk button to record (at most 60 s); sliding
 * the finger up cancels, and a release after at least one second reports the recording
 * (TYPE_AUDIO, with a Recorder holding its length and file). The input is not cleared on send:
 * the owner calls setEmpty / resetEdit once the reply has been accepted.
 */
public class AudioTextInputView extends LinearLayout {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;

    private static final long MIN_RECORD_MS = 1000;
    private static final long MAX_RECORD_MS = 60 * 1000;
    /**
     * Request code sent with the microphone permission request; the answer arrives in the
     * activity's permission callback.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x2301;

    private final ImageView modeIv;
    private final EditText editText;
    private final TextView talkTv;
    private final TextView sendTv;
    private boolean voiceMode;

    private MediaRecorder mediaRecorder;
    private File recordFile;
    private long recordStart;
    private boolean cancelRecord;
    /**
     * Bound to the main looper, so the time limit runs on the same thread as the touch handling
     * and finishRecord.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sends the recording when the time limit is hit; the later finger release then finds no
     * recording and does nothing.
     */
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            // 到最长时间自动结束并发送
            finishRecord(false);
        }
    };

    private OnCallBack onCallBack;

    public AudioTextInputView(Context context) {
        this(context, null);
    }

    public AudioTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xffffffff);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        modeIv = new ImageView(context);
        modeIv.setImageResource(R.mipmap.icon_mic);
        modeIv.setOnClickListener(v -> setVoiceMode(!voiceMode));
        addView(modeIv, new LayoutParams(dp(32), dp(32)));

        editText = new EditText(context);
        editText.setHint("说点什么吧");
        editText.setTextSize(14);
        editText.setMaxLines(4);
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        editParams.leftMargin = padding;
        editParams.rightMargin = padding;
        addView(editText, editParams);

        talkTv = new TextView(context);
        talkTv.setGravity(Gravity.CENTER);
        talkTv.setText("按住 说话");
        talkTv.setTextSize(14);
        talkTv.setTextColor(0xff151515);
        talkTv.setBackgroundColor(0xfff0f2f3);
        talkTv.setVisibility(GONE);
        talkTv.setOnTouchListener(this::onTalkTouch);
        LayoutParams talkParams = new LayoutParams(0, dp(40), 1);
        talkParams.leftMargin = padding;
        talkParams.rightMargin = padding;
        addView(talkTv, talkParams);

        sendTv = new TextView(context);
        sendTv.setText("发送");
        sendTv.setTextSize(14);
        sendTv.setTextColor(0xffff170d);
        sendTv.setPadding(padding, padding, 0, padding);
        sendTv.setOnClickListener(v -> sendText());
        addView(sendTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Keeps one callback; a later call replaces the earlier one.
     */
    public void addOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * Clears the typed text.
     */
    public void setEmpty() {
        editText.setText("");
    }

    /**
     * Clears the typed text, returns to text mode and hides the keyboard.
     */
    public void resetEdit() {
        editText.setText("");
        setVoiceMode(false);
        KeyboardUtils.hideKeyboard(editText);
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        editText.setVisibility(voice ? GONE : VISIBLE);
        sendTv.setVisibility(voice ? GONE : VISIBLE);
        talkTv.setVisibility(voice ? VISIBLE : GONE);
        // The mode button shows the mode it switches to.
        modeIv.setImageResource(voice ? android.R.drawable.ic_menu_edit : R.mipmap.icon_mic);
        if (voice) {
            // Hides the soft keyboard that the now hidden edit box may have left open.
            KeyboardUtils.hideKeyboard(editText);
        }
    }

    private void sendText() {
        // Trimmed first, so whitespace-only input counts as empty and leading or trailing spaces
        // are not sent.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getContext(), "请输入内容");
            return;
        }
        if (onCallBack != null) {
            onCallBack.onCallback(text, TYPE_TEXT, null);
        }
    }

    private boolean onTalkTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mediaRecorder != null) {
                    // 手指上滑超过 50dp 松开即取消
                    cancelRecord = event.getY() < -dp(50);
                    talkTv.setText(cancelRecord ? "松开手指，取消发送" : "松开 结束");
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecord(cancelRecord);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, for example by a parent, so the recording is
                // discarded rather than sent.
                finishRecord(true);
                return true;
            default:
                return true;
        }
    }

    private boolean hasRecordPermission() {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request can only be made from an activity; the press that asked is not turned into a
        // recording, so the user presses again after granting.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        ToastUtils.show(getContext(), "请允许使用麦克风后再录音");
        return false;
    }

    private void startRecord() {
        if (mediaRecorder != null || !hasRecordPermission()) {
            return;
        }
        File dir = new File(getContext().getCacheDir(), "audio");
        // mkdirs failing while the folder is still absent leaves nowhere to write.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtils.show(getContext(), "录音失败");
            return;
        }
        // The millisecond timestamp in the name gives each recording its own file.
        recordFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder must be set up in this order: source, output format, encoder, output
            // file, then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the recorder and removes any partly written file, leaving mediaRecorder null
            // so the next press can try again.
            recorder.release();
            recordFile.delete();
            recordFile = null;
            ToastUtils.show(getContext(), "录音失败");
            return;
        }
        mediaRecorder = recorder;
        recordStart = SystemClock.elapsedRealtime();
        cancelRecord = false;
        talkTv.setText("松开 结束");
        // Starts the 60 s limit; finishRecord removes it.
        handler.postDelayed(maxTimeReached, MAX_RECORD_MS);
    }

    /**
     * Stops a running recording; it is reported unless cancel is set or it is shorter than 1 s.
     */
    private void finishRecord(boolean cancel) {
        // Cancels the time limit and resets the button text even when no recording runs, so every
        // path leaves the button idle.
        handler.removeCallbacks(maxTimeReached);
        talkTv.setText("按住 说话");
        if (mediaRecorder == null) {
            return;
        }
        // Measured before stop, on the elapsed-realtime clock, which wall-clock changes do not
        // affect.
        long length = SystemClock.elapsedRealtime() - recordStart;
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短或没有数据时 stop 会抛异常，这次录音作废
            stopped = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        File file = recordFile;
        // Clears the fields before any early return so no later call can reuse or delete this file
        // again.
        recordFile = null;

        // Cancelled recordings and ones whose stop failed are deleted silently; only a too-short
        // one shows a message.
        if (cancel || !stopped) {
            file.delete();
            return;
        }
        if (length < MIN_RECORD_MS) {
            file.delete();
            ToastUtils.show(getContext(), "录音时间太短");
            return;
        }
        if (onCallBack != null) {
            // The length is passed in seconds, e.g. 2350 ms becomes 2.35; the file stays in the
            // cache folder for the callback to use.
            onCallBack.onCallback("", TYPE_AUDIO, new Recorder(length / 1000f, file.getAbsolutePath()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开页面时丢弃正在进行的录音
        finishRecord(true);
        super.onDetachedFromWindow();
    }

    public interface OnCallBack {
        /**
         * @param text     the typed text for TYPE_TEXT, "" for TYPE_AUDIO
         * @param TYPE     TYPE_TEXT or TYPE_AUDIO
         * @param recorder the recording for TYPE_AUDIO, null for TYPE_TEXT
         */
        void onCallback(String text, int TYPE, Recorder recorder);
    }
}
