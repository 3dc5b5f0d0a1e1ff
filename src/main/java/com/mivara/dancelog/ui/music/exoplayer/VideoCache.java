package com.mivara.dancelog.ui.music.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Process-wide ExoPlayer media cache in the app's cache dir. A cache folder may be opened by only
 * one SimpleCache at a time, so there is a single instance.
 */
public class VideoCache {

    //最大缓存 512M，超出后按最近最少使用清理
    private static final long MAX_CACHE_SIZE = 512L * 1024 * 1024;
    private static final String CACHE_DIR = "media_cache";

    private static Cache cache;

    private VideoCache() {
    }

    public static synchronized Cache getInstance(Context context) {
        if (cache == null) {
            Context app = context.getApplicationContext();
            File dir = new File(app.getCacheDir(), CACHE_DIR);
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
                    new ExoDatabaseProvider(app));
        }
        return cache;
    }
}
