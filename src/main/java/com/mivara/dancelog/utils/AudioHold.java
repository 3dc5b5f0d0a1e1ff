/*
 * Takes and returns audio focus for media playback. requestAudioFocus looks up the AudioManager
 * and asks for lasting focus, using the AudioFocusRequest API on Android O and later and the older
 * stream-based call below that. abandonAudioFocus releases focus through the same API branch. The
 * manager and the request are kept in fields between the two calls, so abandon only has an effect
 * after a request on the same instance. Focus changes are only logged.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * 视频、语音播放时占住音频焦点，让音乐播放器和其他应用暂停；播完后交还。
 */
public class AudioHold {

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    /**
     * Both branches share this one listener object, so the pre-O abandon call matches the
     * registration that used it.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.i("AudioHold focus change: " + focusChange);
        }
    };

    /** 申请焦点，拿到时返回 true。 */
    public boolean requestAudioFocus(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setOnAudioFocusChangeListener(listener)
                    .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Only GRANTED counts as success; a delayed or failed answer returns false.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
