/*
 * Stand-in for the Aliyun player view module (not served by any registry): the player view. A
 * FrameLayout holding a TextureView, a cover image (shown until the first frame), a replay button
 * and a control bar (play/pause, speed, more, full screen); a tap on the picture shows or hides the
 * bar. Playback is handed to the player from AliPlayerFactory, which renders nothing and keeps the
 * state on a real clock. VOD (vid), MPS and live STS sources need Aliyun's services, which the
 * stand-in does not reach: they are played as a source of unknown length.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.listener.OnScreenCostingSingleTagListener;
import com.aliyun.player.alivcplayerexpand.listener.OnStoppedListener;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.LiveSts;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.bumptech.glide.Glide;
import com.example.playerlibrary.tipsview.OnTipsViewBackClickListener;
import com.example.playerlibrary.tipsview.TipsView;
import com.example.playerlibrary.util.AliyunScreenMode;

import java.util.Locale;

public class AliyunVodPlayerView extends FrameLayout {

    public interface OnSpeedChageListener {
        void onSpeedChageClick(LinearLayout speedLayout);
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    /** Player states passed to OnPlayStateBtnClickListener: the state the button switched to. */
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int THEME_BLUE = 0xFF2A9DF4;

    private final AliPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final ImageView coverView;
    private final TextView replayButton;
    private final LinearLayout controlBar;
    private final TextView playButton;
    private final LinearLayout speedLayout;
    private final TextView speedText;
    private final TextView moreButton;
    private final TextView screenButton;

    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private OnStoppedListener stoppedListener;
    private OnOrientationChangeListener orientationChangeListener;
    private OnPlayStateBtnClickListener playStateBtnClickListener;
    private ControlView.OnShowMoreClickListener showMoreClickListener;
    private ControlView.OnControlViewHideListener controlViewHideListener;
    private OnSpeedChageListener speedChageListener;
    private NetConnectedListener netConnectedListener;
    private ConnectivityManager.NetworkCallback networkCallback;
    private boolean networkLost;

    private boolean autoPlay;
    private boolean onlyFullScreenPlay;
    private boolean playing;
    private boolean canHP;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private float speed = 1f;
    private float volume = 1f;
    private boolean loop;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private IPlayer.RotateMode rotateMode = IPlayer.RotateMode.ROTATE_0;
    private int screenBrightness;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        player = AliPlayerFactory.createAliListPlayer(context);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                player.setSurface(new Surface(surface));
                player.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                player.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                player.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        replayButton = controlText("重播");
        replayButton.setVisibility(GONE);
        replayButton.setOnClickListener(v -> {
            player.seekTo(0);
            start();
        });
        addView(replayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        controlBar = new LinearLayout(context);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        controlBar.setBackgroundColor(0x66000000);
        playButton = controlText("播放");
        playButton.setOnClickListener(v -> {
            if (playing) {
                pause();
            } else {
                start();
            }
            if (playStateBtnClickListener != null) {
                playStateBtnClickListener.onPlayBtnClick(playing ? STATE_STARTED : STATE_PAUSED);
            }
        });
        controlBar.addView(playButton);
        View gap = new View(context);
        controlBar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        speedLayout = new LinearLayout(context);
        speedText = controlText("");
        speedLayout.addView(speedText);
        speedLayout.setOnClickListener(v -> {
            if (speedChageListener != null) {
                speedChageListener.onSpeedChageClick(speedLayout);
            }
        });
        controlBar.addView(speedLayout);
        moreButton = controlText("更多");
        moreButton.setOnClickListener(v -> {
            if (showMoreClickListener != null) {
                showMoreClickListener.showMore();
            }
        });
        controlBar.addView(moreButton);
        screenButton = controlText("");
        screenButton.setOnClickListener(v -> setScreenMode(
                screenMode == AliyunScreenMode.Small ? AliyunScreenMode.Full : AliyunScreenMode.Small));
        controlBar.addView(screenButton);
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        setOnClickListener(v -> {
            boolean show = controlBar.getVisibility() != VISIBLE;
            controlBar.setVisibility(show ? VISIBLE : GONE);
            if (controlViewHideListener != null) {
                if (show) {
                    controlViewHideListener.onControlViewShow();
                } else {
                    controlViewHideListener.onControlViewHide();
                }
            }
        });

        player.setOnPreparedListener(() -> {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
        player.setOnRenderingStartListener(() -> {
            coverView.setVisibility(GONE);
            if (firstFrameListener != null) {
                firstFrameListener.onRenderingStart();
            }
        });
        player.setOnCompletionListener(() -> {
            playing = false;
            updateControls();
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        updateControls();
    }

    public void setLocalSource(UrlSource source) {
        setSource(source);
    }

    /**
     * The VidSts argument is ignored in this stub, which prepares an empty UrlSource; the real
     * view plays the given video through the VOD service.
     */
    public void setVidSts(VidSts source) {
        setSource(new UrlSource());
    }

    /**
     * The VidAuth argument is ignored in this stub, which prepares an empty UrlSource; the real
     * view resolves the play-auth to a stream and plays it.
     */
    public void setAuthInfo(VidAuth source) {
        setSource(new UrlSource());
    }

    /**
     * The VidMps argument is ignored in this stub, which prepares an empty UrlSource; the real
     * view plays the given video through the MPS service.
     */
    public void setVidMps(VidMps source) {
        setSource(new UrlSource());
    }

    /**
     * The LiveSts argument is ignored in this stub, which prepares an empty UrlSource; the real
     * view plays the live stream that the source describes.
     */
    public void setLiveStsDataSource(LiveSts source) {
        setSource(new UrlSource());
    }

    /**
     * Shows the image at uri (a URL or a local path) over the picture until the first frame.
     */
    public void setCoverUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Glide.with(getContext()).load(uri).into(coverView);
    }

    /**
     * Plays once prepared, or at once when already prepared.
     */
    public void start() {
        replayButton.setVisibility(GONE);
        player.start();
        playing = true;
        if (onlyFullScreenPlay && screenMode == AliyunScreenMode.Small) {
            setScreenMode(AliyunScreenMode.Full);
        }
        updateControls();
    }

    public void pause() {
        player.pause();
        playing = false;
        updateControls();
    }

    /**
     * True while playing or waiting to play once prepared.
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * For the activity's onStop: pauses and tells the OnStoppedListener.
     */
    public void onStop() {
        pause();
        if (stoppedListener != null) {
            stoppedListener.onStop();
        }
    }

    /**
     * Releases the player and stops watching the network; the view cannot play afterwards.
     */
    public void onDestroy() {
        playing = false;
        player.release();
        if (networkCallback != null) {
            ConnectivityManager manager = connectivityManager();
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
    }

    /**
     * Prepares the current source again and plays it.
     */
    public void reTry() {
        replayButton.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        player.stop();
        player.prepare();
        start();
    }

    public void showReplay() {
        replayButton.setVisibility(VISIBLE);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * When true, starting playback enters full screen.
     */
    public void needOnlyFullScreenPlay(boolean onlyFullScreenPlay) {
        this.onlyFullScreenPlay = onlyFullScreenPlay;
    }

    public void setTheme(Theme theme) {
        int color = theme == Theme.Blue ? THEME_BLUE : Color.WHITE;
        playButton.setTextColor(color);
        speedText.setTextColor(color);
        moreButton.setTextColor(color);
        screenButton.setTextColor(color);
    }

    public void exitFull() {
        setScreenMode(AliyunScreenMode.Small);
    }

    public void hideScreenBtn() {
        screenButton.setVisibility(GONE);
    }

    /**
     * True for a portrait video, which stays in portrait in full screen.
     */
    public void setcanHP(boolean canHP) {
        this.canHP = canHP;
    }

    public void changeSpeed(float speed) {
        this.speed = speed;
        player.setSpeed(speed);
        updateControls();
    }

    public void changeSpeed(SpeedValue value) {
        switch (value) {
            case OneQuartern:
                changeSpeed(1.25f);
                break;
            case OneHalf:
                changeSpeed(1.5f);
                break;
            case Twice:
                changeSpeed(2f);
                break;
            default:
                changeSpeed(1f);
                break;
        }
    }

    public float getCurrentSpeed() {
        return speed;
    }

    /**
     * 0–1.
     */
    public void setCurrentVolume(float volume) {
        this.volume = volume;
        player.setVolume(volume);
    }

    public float getCurrentVolume() {
        return volume;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        player.setLoop(loop);
    }

    public boolean isLoop() {
        return loop;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        player.setScaleMode(scaleMode);
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    /**
     * Mirrors the picture.
     */
    public void setRenderMirrorMode(IPlayer.MirrorMode mirrorMode) {
        textureView.setScaleX(mirrorMode == IPlayer.MirrorMode.MIRROR_MODE_HORIZONTAL ? -1f : 1f);
    }

    public void setRenderRotate(IPlayer.RotateMode rotateMode) {
        this.rotateMode = rotateMode;
        textureView.setRotation(rotateMode.ordinal() * 90f);
    }

    /**
     * Turns the picture a further 90 degrees clockwise.
     */
    public void setRenderRotate() {
        IPlayer.RotateMode[] modes = IPlayer.RotateMode.values();
        setRenderRotate(modes[(rotateMode.ordinal() + 1) % modes.length]);
    }

    /**
     * 0–100.
     */
    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setEnableHardwareDecoder(boolean enable) {
        player.enableHardwareDecoder(enable);
    }

    public PlayerConfig getPlayerConfig() {
        return player.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        player.setConfig(config);
    }

    public void setCacheConfig(CacheConfig config) {
        // The stand-in caches nothing.
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * Media info comes from the VOD service, which the stand-in does not reach: always null.
     */
    public MediaInfo getMediaInfo() {
        return null;
    }

    public void enableNativeLog() {
        // The stand-in has no native player to log.
    }

    /**
     * Reports a lost network to the NetConnectedListener, and its return after a loss.
     */
    public void startNetWatch() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null || networkCallback != null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(() -> {
                    if (networkLost) {
                        networkLost = false;
                        if (netConnectedListener != null) {
                            netConnectedListener.onReNetConnected(true);
                        }
                    }
                });
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(() -> {
                    networkLost = true;
                    if (netConnectedListener != null) {
                        netConnectedListener.onNetUnConnected();
                    }
                });
            }
        };
        try {
            manager.registerDefaultNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            networkCallback = null;
        }
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnTrackChangedListener(IPlayer.OnTrackChangedListener listener) {
        // Tracks are never switched in the stand-in.
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        // No STS credentials are used, so none expire.
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        showMoreClickListener = listener;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        playStateBtnClickListener = listener;
    }

    public void setOnControlViewHideListener(ControlView.OnControlViewHideListener listener) {
        controlViewHideListener = listener;
    }

    public void setOnScreenCostingSingleTagListener(OnScreenCostingSingleTagListener listener) {
        // The stand-in offers no screen casting.
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
        // The stand-in has no errors, so it shows no tips.
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        // The stand-in shows no tips.
    }

    public void setOnSpeedChageListener(OnSpeedChageListener listener) {
        speedChageListener = listener;
    }

    private void setSource(UrlSource source) {
        playing = false;
        replayButton.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        player.setDataSource(source);
        player.prepare();
        updateControls();
    }

    /**
     * Full screen turns the activity to landscape, unless the video is portrait (setcanHP).
     */
    private void setScreenMode(AliyunScreenMode mode) {
        boolean changed = mode != screenMode;
        screenMode = mode;
        Activity activity = activity();
        if (activity != null) {
            activity.setRequestedOrientation(mode == AliyunScreenMode.Full && !canHP
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateControls();
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(changed, mode);
        }
    }

    private void updateControls() {
        playButton.setText(playing ? "暂停" : "播放");
        speedText.setText(String.format(Locale.US, "%sX", speed));
        screenButton.setText(screenMode == AliyunScreenMode.Small ? "全屏" : "退出全屏");
    }

    private TextView controlText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
