/*
 * Stand-in for the PLDroid player SDK (not served by any registry): the video view. A FrameLayout
 * with a TextureView child; it renders no frames and plays no sound, but keeps the playback state
 * on a real clock and reports it to the listeners on the main thread. Setting a path or URI opens
 * the video: the length comes from android.media.MediaMetadataRetriever when the source is a local
 * file or content URI it can read, and is 0 (unknown) otherwise, in which case playback runs until
 * paused or stopped. The first start reports info 10002, which the app's listeners take as the
 * first rendered frame, and hides the cover view.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PlayerState;

import java.io.File;
import java.io.IOException;

public class PLVideoTextureView extends FrameLayout {

    public static final int ASPECT_RATIO_FIT_PARENT = 1;

    private static final int INFO_FIRST_FRAME = 10002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLOnPreparedListener preparedListener;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private View coverView;
    private View mediaController;

    private Uri uri;
    private PlayerState state = PlayerState.IDLE;
    private boolean looping;
    private boolean startWhenPrepared;
    private boolean rendered;
    /** Bumped on every open or stop, so callbacks posted for the old video are dropped. */
    private int generation;
    private long duration;
    /** Position at playingSince (uptime ms) while playing, the position itself otherwise. */
    private long position;
    private long playingSince;

    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                position = 0;
                playingSince = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            position = duration;
            state = PlayerState.COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView texture = new TextureView(context);
        texture.setOpaque(false); // shows no frames: what lies behind shows (Robolectric draws an opaque one as a clear hole)
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    /**
     * Opens the video; OnPreparedListener is called once it is ready.
     */
    public void setVideoURI(Uri uri) {
        stop();
        this.uri = uri;
        open();
    }

    /**
     * Plays once prepared, or at once when prepared, paused or completed (from the start). After
     * stopPlayback the video is opened again.
     */
    public void start() {
        switch (state) {
            case IDLE:
                if (uri != null) {
                    open();
                    startWhenPrepared = true;
                }
                break;
            case PREPARING:
                startWhenPrepared = true;
                break;
            case PLAYING:
                break;
            default:
                if (state == PlayerState.COMPLETED) {
                    position = 0;
                }
                state = PlayerState.PLAYING;
                playingSince = SystemClock.uptimeMillis();
                scheduleEnd();
                if (!rendered) {
                    rendered = true;
                    int token = generation;
                    handler.post(() -> {
                        if (token != generation) {
                            return;
                        }
                        if (coverView != null) {
                            coverView.setVisibility(GONE);
                        }
                        if (infoListener != null) {
                            infoListener.onInfo(INFO_FIRST_FRAME, 0);
                        }
                    });
                }
                break;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == PlayerState.PLAYING) {
            position = getCurrentPosition();
            state = PlayerState.PAUSED;
            handler.removeCallbacks(reachEnd);
        }
    }

    /**
     * Stops and closes the video; the path is kept for a later start().
     */
    public void stopPlayback() {
        stop();
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void seekTo(long to) {
        if (state == PlayerState.IDLE || state == PlayerState.PREPARING) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(to, duration) : to);
        if (state == PlayerState.COMPLETED) {
            state = PlayerState.PAUSED;
        }
        if (state == PlayerState.PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    /**
     * In ms; 0 while the length is unknown.
     */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state != PlayerState.PLAYING) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - playingSince;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    /**
     * 100 once a video of known length is open (it is a local file), 0 otherwise.
     */
    public int getBufferPercentage() {
        boolean open = state != PlayerState.IDLE && state != PlayerState.PREPARING;
        return open && duration > 0 ? 100 : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDisplayAspectRatio(int displayAspectRatio) {
        // No frames are drawn, so there is nothing to fit.
    }

    /**
     * Shown from opening a video until its first frame.
     */
    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * Shows the controller at the bottom of this view, in place of the one set before; a
     * controller that already has a parent is left where it is.
     */
    public void setMediaController(View controller) {
        if (mediaController != null && mediaController.getParent() == this) {
            removeView(mediaController);
        }
        mediaController = controller;
        if (controller != null && controller.getParent() == null) {
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        // Nothing is decoded or fetched, so there are no errors to report.
    }

    private void open() {
        if (uri == null) {
            return;
        }
        state = PlayerState.PREPARING;
        startWhenPrepared = false;
        rendered = false;
        position = 0;
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }
        int token = ++generation;
        long openedAt = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (token != generation) {
                return;
            }
            duration = readDuration();
            state = PlayerState.PREPARED;
            if (preparedListener != null) {
                preparedListener.onPrepared((int) (SystemClock.uptimeMillis() - openedAt));
            }
            if (startWhenPrepared && token == generation && state == PlayerState.PREPARED) {
                start();
            }
        });
    }

    private void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
        startWhenPrepared = false;
        position = 0;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(reachEnd);
        if (duration > 0) {
            handler.postDelayed(reachEnd, Math.max(0, duration - getCurrentPosition()));
        }
    }

    /**
     * Local files and content URIs only; anything else (e.g. http) gives 0.
     */
    private long readDuration() {
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null || "file".equals(scheme)) {
            path = uri.getPath();
            if (path == null || !new File(path).isFile()) {
                return 0;
            }
        } else if (!"content".equals(scheme)) {
            return 0;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(getContext(), uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
