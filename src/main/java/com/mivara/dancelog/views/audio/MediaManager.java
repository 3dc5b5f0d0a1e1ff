package com.mivara.dancelog.views.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One shared MediaPlayer for voice messages: playSound replaces whatever is playing, pause/resume
 * follow the owning screen's lifecycle and release frees the player.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;
    /** pause() 时正在播放，resume() 才继续 */
    private static boolean pausedWhilePlaying;

    private MediaManager() {
    }

    /**
     * Plays a local path or URL from the start; onCompletion is called when it ends. If the source
     * cannot be opened or played, onCompletion is called at once so the caller can reset its UI.
     */
    public static void playSound(String filePath, final MediaPlayer.OnCompletionListener onCompletion) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // false：MediaPlayer 随后会调用 OnCompletionListener，调用方借此复位界面
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();
        }
        pausedWhilePlaying = false;
        final MediaPlayer player = mediaPlayer;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setOnCompletionListener(onCompletion);
            player.setDataSource(filePath);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            player.reset();
            if (onCompletion != null) {
                onCompletion.onCompletion(player);
            }
        }
    }

    public static void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedWhilePlaying = true;
        }
    }

    public static void resume() {
        if (mediaPlayer != null && pausedWhilePlaying) {
            mediaPlayer.start();
            pausedWhilePlaying = false;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        pausedWhilePlaying = false;
    }
}
