package com.mivara.dancelog.event;

import com.mivara.dancelog.views.audio.Recorder;

/**
 * 作业页输入框的一次输入：type 是 AudioTextInputView.TYPE_TEXT（文字在 s 里）
 * 或 TYPE_AUDIO（录音在 recorder 里）。
 */
public class RecorderUtils {
    public String s;
    public int type;
    public Recorder recorder;

    public RecorderUtils(String s, int type, Recorder recorder) {
        this.s = s;
        this.type = type;
        this.recorder = recorder;
    }
}
