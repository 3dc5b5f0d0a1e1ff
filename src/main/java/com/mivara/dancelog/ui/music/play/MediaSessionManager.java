/*
 * Bridges the system media session and the AudioPlayer singleton. init creates and activates one
 * session that takes media buttons and transport controls, and its callback turns play, pause,
 * skip, stop and seek into player calls. In the other direction, updatePlaybackState and
 * updateMetaData push the player's state and current track to the session. Both do nothing until
 * init has run.
 */
package com.mivara.dancelog.ui.music.play;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.mivara.dancelog.model.Music;

/**
 * 媒体会话：把当前歌曲和播放状态告诉系统（锁屏、耳机线控、蓝牙），并把那里的
 * 播放/暂停/上一首/下一首/停止/拖动转给 AudioPlayer。
 */
public class MediaSessionManager {

    private static final String TAG = "MediaSessionManager";
    /**
     * These actions are advertised with every playback state built below.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_SKIP_TO_NEXT
            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
            | PlaybackState.ACTION_STOP
            | PlaybackState.ACTION_SEEK_TO;

    private MediaSession mediaSession;

    private MediaSessionManager() {
    }

    private static class SingletonHolder {
        private static final MediaSessionManager instance = new MediaSessionManager();
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before the update methods have any effect; AppCache calls it once per process.
     */
    public void init(Context context) {
        mediaSession = new MediaSession(context.getApplicationContext(), TAG);
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(callback);
        mediaSession.setActive(true);
    }

    public void updatePlaybackState() {
        if (mediaSession == null) {
            return;
        }
        AudioPlayer player = AudioPlayer.get();
        // The checks run in order, so a player that reports both playing and preparing shows as
        // playing; any other state, such as idle, maps to STATE_NONE.
        int state;
        if (player.isPlaying()) {
            state = PlaybackState.STATE_PLAYING;
        } else if (player.isPausing()) {
            state = PlaybackState.STATE_PAUSED;
        } else if (player.isPreparing()) {
            state = PlaybackState.STATE_BUFFERING;
        } else {
            state = PlaybackState.STATE_NONE;
        }
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, player.getAudioPosition(), player.getSpeed())
                .build());
    }

    public void updateMetaData(Music music) {
        if (mediaSession == null) {
            return;
        }
        if (music == null) {
            // A null track clears the metadata the system shows.
            mediaSession.setMetadata(null);
            return;
        }
        // The duration is not known yet when a track is loaded, so it is left out.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, music.getName())
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, music.getSongId())
                .build());
    }

    private final MediaSession.Callback callback = new MediaSession.Callback() {
        @Override
        public void onPlay() {
            // From pause this resumes, from idle it loads the current track again.
            if (AudioPlayer.get().isPausing() || AudioPlayer.get().isIdle()) {
                AudioPlayer.get().playPause();
            }
        }

        @Override
        public void onPause() {
            // A pause while not playing is ignored, so repeated pause presses have no effect.
            if (AudioPlayer.get().isPlaying()) {
                AudioPlayer.get().pausePlayer();
            }
        }

        @Override
        public void onSkipToNext() {
            AudioPlayer.get().next();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.get().prev();
        }

        @Override
        public void onStop() {
            AudioPlayer.get().stopPlayer();
        }

        @Override
        public void onSeekTo(long pos) {
            // Narrowed to int for AudioPlayer.seekTo; a position above Integer.MAX_VALUE keeps
            // only its low 32 bits.
            AudioPlayer.get().seekTo((int) pos);
        }
    };
}
