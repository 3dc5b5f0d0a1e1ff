/*
 * Stand-in for the Aliyun player SDK (not served by any registry): the player behind
 * AliPlayerFactory. It renders no frames and plays no sound; it keeps the playback state on a real
 * clock and reports it to the listeners on the main thread. The length and picture size come from
 * android.media.MediaMetadataRetriever when the source is a local file or content URI it can read;
 * otherwise they stay 0 (unknown) and playback runs until paused or stopped.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ClockPlayer implements AliListPlayer {

    /** How often the position is reported while playing. */
    private static final long TICK_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> urls = new HashMap<>();
    private PlayerConfig config = new PlayerConfig();

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnRenderingStartListener renderingStartListener;
    private OnLoadingStatusListener loadingStatusListener;

    private String uri;
    private boolean loop;
    private float speed = 1f;
    /** Bumped on every new source or stop, so callbacks posted for the old one are dropped. */
    private int generation;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean playing;
    private boolean completed;
    private boolean rendered;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /** Position at playingSince (uptime ms) while playing, the position itself otherwise. */
    private long position;
    private long playingSince;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = currentPosition();
            if (duration > 0 && now >= duration) {
                if (loop) {
                    position = 0;
                    playingSince = SystemClock.uptimeMillis();
                    now = 0;
                } else {
                    position = duration;
                    playing = false;
                    completed = true;
                    reportPosition(duration);
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                    return;
                }
            }
            reportPosition(now);
            scheduleTick();
        }
    };

    ClockPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setDataSource(UrlSource source) {
        stop();
        uri = source == null ? null : source.getUri();
    }

    @Override
    public void addUrl(String url, String uid) {
        urls.put(uid, url);
    }

    @Override
    public void moveTo(String uid) {
        stop();
        uri = urls.get(uid);
        prepare();
    }

    @Override
    public void setPreloadCount(int count) {
        // Nothing is preloaded: each source is read when it is moved to.
    }

    @Override
    public void prepare() {
        handler.removeCallbacks(tick);
        final int token = ++generation;
        prepared = false;
        startWhenPrepared = false;
        playing = false;
        completed = false;
        rendered = false;
        position = 0;
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingBegin();
        }
        // The SDK reports the end of loading once the source has been opened and buffered; here it
        // ends on the next turn of the main loop, and onLoadingProgress is never called.
        handler.post(() -> {
            if (token != generation) {
                return;
            }
            readMetadata();
            prepared = true;
            if (loadingStatusListener != null) {
                loadingStatusListener.onLoadingEnd();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (startWhenPrepared && token == generation) {
                start();
            }
        });
    }

    @Override
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (completed) {
            completed = false;
            position = 0;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleTick();
        if (!rendered) {
            rendered = true;
            final int token = generation;
            handler.post(() -> {
                if (token == generation && renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            });
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            position = currentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    @Override
    public void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        startWhenPrepared = false;
        playing = false;
        completed = false;
        position = 0;
    }

    /**
     * Unlike the SDK's seek, which moves the read position in the source, this only resets the
     * clock; listeners hear the new position at the next tick, and only while playing.
     */
    @Override
    public void seekTo(long to) {
        long target = Math.max(0, duration > 0 ? Math.min(to, duration) : to);
        position = target;
        completed = false;
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleTick();
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void release() {
        stop();
        urls.clear();
        preparedListener = null;
        completionListener = null;
        infoListener = null;
        renderingStartListener = null;
        loadingStatusListener = null;
    }

    @Override
    public void setSpeed(float speed) {
        if (playing) {
            position = currentPosition();
            playingSince = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    /**
     * The SDK applies the config's buffer and network settings to playback; here the object is
     * only stored and returned by getConfig, so its values change nothing.
     */
    @Override
    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        // No decoding happens in the stand-in.
    }

    @Override
    public void setVolume(float volume) {
        // No sound is played.
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        // No frames are drawn, so there is nothing to scale.
    }

    @Override
    public void setSurface(Surface surface) {
        // No frames are drawn into the surface.
    }

    @Override
    public void redraw() {
        // No frames are drawn.
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // Nothing is decoded or fetched, so there are no errors to report.
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    private long currentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - playingSince) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        long delay = TICK_MS;
        if (duration > 0 && speed > 0) {
            delay = Math.min(delay, (long) Math.ceil((duration - currentPosition()) / speed));
        }
        handler.postDelayed(tick, Math.max(0, delay));
    }

    private void reportPosition(long now) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, now));
        }
    }

    /**
     * Local files and content URIs only; anything else (e.g. http) leaves the values at 0.
     */
    private void readMetadata() {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        String path = null;
        if (scheme == null || "file".equals(scheme)) {
            path = scheme == null ? uri : parsed.getPath();
            if (path == null || !new File(path).isFile()) {
                return;
            }
        } else if (!"content".equals(scheme)) {
            return;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(context, parsed);
            }
            duration = parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (IOException | RuntimeException e) {
            // Unreadable: the length stays unknown.
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
