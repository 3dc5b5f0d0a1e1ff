package com.mivara.dancelog.ui.music.play;

import android.app.Application;

/**
 * Starts the music playback singletons once per process: AudioPlayer (queue, player, cache),
 * the play notification and the media session. AudioPlayer must be initialised before any other
 * call on it.
 */
public class AppCache {

    private boolean initialized;

    private AppCache() {
    }

    private static class SingletonHolder {
        private static final AppCache instance = new AppCache();
    }

    public static AppCache get() {
        return SingletonHolder.instance;
    }

    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        AudioPlayer.get().init(application);
        Notifier.get().init(application);
        MediaSessionManager.get().init(application);
        initialized = true;
    }
}
