package com.mivara.dancelog.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaController of the full-screen player, with an optional button that turns the activity
 * between portrait and landscape. Listeners added with addOnChangeLanspace hear the orientation
 * when the bar is attached, when the button is used and when the configuration changes.
 */
public class VideoMediaController extends MediaController {

    private final Activity activity;
    private final List<OnChangeLanspace> listeners = new ArrayList<>();
    private PLVideoTextureView anchor;
    private TextView fullScreenTv;

    /**
     * @param useFastForward show the rewind / fast-forward buttons
     * @param showFullScreen show the portrait / landscape button
     * @param activity       the activity whose orientation the button changes
     */
    public VideoMediaController(Context context, boolean useFastForward, boolean showFullScreen, Activity activity) {
        super(context, useFastForward, false);
        this.activity = activity;
        if (showFullScreen) {
            fullScreenTv = new TextView(context);
            fullScreenTv.setTextColor(0xffffffff);
            fullScreenTv.setTextSize(12);
            fullScreenTv.setPadding(dp(6), dp(6), dp(6), dp(6));
            fullScreenTv.setOnClickListener(v -> toggleOrientation());
            addView(fullScreenTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            updateFullScreenText(isLandscape());
        }
    }

    /**
     * The video view this bar controls, when it is not placed inside it.
     */
    public void setAnchorView(View view) {
        anchor = view instanceof PLVideoTextureView ? (PLVideoTextureView) view : null;
    }

    @Override
    protected PLVideoTextureView getPlayer() {
        return anchor != null ? anchor : super.getPlayer();
    }

    public void addOnChangeLanspace(OnChangeLanspace listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void toggleOrientation() {
        if (activity == null) {
            return;
        }
        boolean toLandscape = !isLandscape();
        activity.setRequestedOrientation(toLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyState(toLandscape);
    }

    private void notifyState(boolean isLanspace) {
        updateFullScreenText(isLanspace);
        for (OnChangeLanspace listener : new ArrayList<>(listeners)) {
            listener.onChangeState(isLanspace);
        }
    }

    private void updateFullScreenText(boolean isLanspace) {
        if (fullScreenTv != null) {
            fullScreenTv.setText(isLanspace ? "竖屏" : "全屏");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyState(isLandscape());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyState(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public interface OnChangeLanspace {
        void onChangeState(boolean isLanspace);
    }
}
