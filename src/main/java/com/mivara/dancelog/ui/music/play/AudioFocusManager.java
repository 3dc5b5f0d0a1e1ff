/*
 * Requests and releases media audio focus and turns focus changes into calls on the AudioPlayer
 * singleton. On Android O and later, one AudioFocusRequest is built lazily and reused for both
 * request and abandon. Older versions use the stream-based calls, with this object as listener. A
 * flag links a pause caused by transient loss to a resume when focus is gained again.
 */
package com.mivara.dancelog.ui.music.play;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频焦点：被其他应用长期占用时暂停；短暂失去时暂停并保留焦点，焦点回来后继续播放。
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    /**
     * Built on the first request on O and later; abandoning before any request finds it null and
     * does nothing.
     */
    private AudioFocusRequest focusRequest;
    // 因短暂失去焦点而暂停，焦点恢复后要继续播放
    private boolean isPausedByFocusLossTransient;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        if (audioManager == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Only an immediate grant returns true; any other result, or a missing AudioManager,
        // returns false.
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
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient) {
                    // 通话等结束后恢复播放
                    isPausedByFocusLossTransient = false;
                    AudioPlayer.get().startPlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss clears the flag, so a later gain does not restart playback.
                isPausedByFocusLossTransient = false;
                AudioPlayer.get().pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Only playback that was running is marked, so a gain never starts a track that
                // was already paused before the loss.
                if (AudioPlayer.get().isPlaying()) {
                    isPausedByFocusLossTransient = true;
                    AudioPlayer.get().pausePlayer(false);
                }
                break;
            default:
                // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: keep playing; the per-track volumes are left
                // as the user set them.
                break;
        }
    }
}
