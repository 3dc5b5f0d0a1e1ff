/*
 * Acts only on ACTION_AUDIO_BECOMING_NOISY and only while the player is playing, so other intents
 * or an already paused player leave playback unchanged.
 */
package com.mivara.dancelog.ui.music.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * 耳机拔出（音频输出即将变为外放）时暂停播放。AudioPlayer 在播放时注册，暂停时注销。
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && AudioPlayer.get().isPlaying()) {
            AudioPlayer.get().pausePlayer();
        }
    }
}
