/*
 * Builds a horizontal control bar in code and drives whatever PLVideoTextureView is its parent.
 * The buttons call togglePlay or seekBy, and the seek bar maps its 0–1000 range onto the video's
 * duration. updateProgress pulls position, duration, buffer level and play state from the player
 * into the widgets. A self-reposting runnable calls updateProgress every 500 ms from attachment to
 * detachment. The dragging flag is shared between the seek-bar listener and updateProgress so the
 * periodic refresh does not move the thumb under the user's finger.
 */
package com.mivara.dancelog.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Locale;

/**
 * Playback bar for a PLVideoTextureView: play/pause, elapsed time, seek bar and length, optionally
 * 15 s rewind / fast-forward buttons. Hand it to PLVideoTextureView.setMediaController, which
 * places it at the bottom of the video; the bar then controls that video view (its parent) and
 * refreshes itself twice a second while attached.
 */
public class MediaController extends LinearLayout {

    /**
     * Progress p stands for duration * p / 1000. For example, with a 200000 ms video, p = 250
     * means 50000 ms.
     */
    private static final int SEEK_MAX = 1000;
    private static final long STEP_MS = 15000;
    private static final long REFRESH_MS = 500;

    private final ImageView playIv;
    private final TextView currentTv;
    private final TextView durationTv;
    private final SeekBar seekBar;
    /**
     * This is true between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * updateProgress refreshes only the play icon.
     */
    private boolean dragging;

    /**
     * The runnable reposts itself, so a single post keeps the loop running until removeCallbacks
     * in onDetachedFromWindow.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, REFRESH_MS);
        }
    };

    /**
     * @param useFastForward     show the rewind / fast-forward buttons
     * @param disableProgressBar hide the seek bar (times stay visible)
     */
    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        int padding = dp(8);
        setPadding(padding, padding / 2, padding, padding / 2);

        if (useFastForward) {
            // The order of the addView calls fixes the left-to-right order: rewind, play,
            // fast-forward, elapsed time, seek bar, length.
            addButton(android.R.drawable.ic_media_rew, v -> seekBy(-STEP_MS));
        }
        playIv = addButton(android.R.drawable.ic_media_play, v -> togglePlay());
        if (useFastForward) {
            addButton(android.R.drawable.ic_media_ff, v -> seekBy(STEP_MS));
        }

        currentTv = addTime();
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                PLVideoTextureView player = getPlayer();
                // A drag only previews the target time in the elapsed label; the actual seek waits
                // until release. Changes made by setProgress in updateProgress arrive with
                // fromUser false and are ignored here.
                if (fromUser && player != null && player.getDuration() > 0) {
                    currentTv.setText(formatTime(player.getDuration() * progress / SEEK_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                PLVideoTextureView player = getPlayer();
                if (player != null && player.getDuration() > 0) {
                    // For example, a 90000 ms video released at progress 500 seeks to 45000 ms.
                    // After the seek, updateProgress resumes normal refreshing because dragging is
                    // already false.
                    player.seekTo(player.getDuration() * bar.getProgress() / SEEK_MAX);
                }
                updateProgress();
            }
        });
        // GONE frees the bar's weighted space, so the length label moves up next to the elapsed
        // time.
        seekBar.setVisibility(disableProgressBar ? GONE : VISIBLE);
        // Width 0 with weight 1 gives the bar whatever width the buttons and labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationTv = addTime();
    }

    protected int dp(float value) {
        // The cast truncates; for example, 8 dp at density 2.75 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private ImageView addButton(int icon, OnClickListener listener) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(icon);
        iv.setOnClickListener(listener);
        addView(iv, new LayoutParams(dp(36), dp(36)));
        return iv;
    }

    private TextView addTime() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xffffffff);
        tv.setTextSize(12);
        tv.setText(formatTime(0));
        tv.setPadding(dp(4), 0, dp(4), 0);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * The video this bar controls: the PLVideoTextureView it was placed in.
     */
    protected PLVideoTextureView getPlayer() {
        ViewParent parent = getParent();
        // When this returns null, every action and refresh does nothing, as happens while the bar
        // has no video parent.
        return parent instanceof PLVideoTextureView ? (PLVideoTextureView) parent : null;
    }

    private void togglePlay() {
        PLVideoTextureView player = getPlayer();
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateProgress();
    }

    private void seekBy(long delta) {
        PLVideoTextureView player = getPlayer();
        if (player == null) {
            return;
        }
        // Rewinding is clamped at 0, so position 5000 minus 15000 seeks to 0. Forward steps are
        // passed on as computed.
        player.seekTo(Math.max(0, player.getCurrentPosition() + delta));
        updateProgress();
    }

    private void updateProgress() {
        PLVideoTextureView player = getPlayer();
        if (player == null) {
            return;
        }
        // The play/pause icon is updated even during a drag; the early return below only protects
        // the times and the thumb.
        playIv.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (dragging) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        currentTv.setText(formatTime(position));
        durationTv.setText(formatTime(duration));
        // For example, 30000 ms into 120000 ms gives 250. A zero or unknown duration shows an
        // empty bar and avoids dividing by zero.
        seekBar.setProgress(duration > 0 ? (int) (position * SEEK_MAX / duration) : 0);
        // The buffer percentage (0–100) is rescaled to the bar's range, so 40 becomes 400.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * SEEK_MAX / 100);
    }

    /** mm:ss，超过一小时为 h:mm:ss */
    private static String formatTime(long ms) {
        // Negative input shows as 00:00. For example, 65000 ms gives 01:05 and 3725000 ms gives
        // 1:02:05.
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the callback first keeps a second attach from starting a second, parallel
        // refresh loop.
        removeCallbacks(refresh);
        post(refresh);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the runnable would keep reposting itself after the bar leaves the window.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
