/*
 * Stand-in for the Aliyun player view module (not served by any registry): the "more" settings
 * panel, built in code: screen-cast and barrage buttons, speed, scale-mode and loop choices, and
 * brightness and volume bars (0–100). The choices are radio buttons whose ids are the app's
 * resource ids of the same names (rb_speed_normal, rb_scale_aspect_fit, rb_loop_open, ...), since
 * the app compares the checked id with them.
 */
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;

public class ShowMoreView extends LinearLayout {

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnScaleModeCheckedChangedListener {
        void onScaleModeChanged(RadioGroup group, int checkedId);
    }

    public interface OnLoopCheckedChangedListener {
        void onLoopChanged(RadioGroup group, int checkedId);
    }

    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private final SeekBar brightnessBar;
    private final SeekBar volumeBar;
    private OnScreenCastButtonClickListener screenCastListener;
    private OnBarrageButtonClickListener barrageListener;
    private OnSpeedCheckedChangedListener speedListener;
    private OnScaleModeCheckedChangedListener scaleModeListener;
    private OnLoopCheckedChangedListener loopListener;
    private OnLightSeekChangeListener lightListener;
    private OnVoiceSeekChangeListener voiceListener;

    public ShowMoreView(Context context, AliyunShowMoreValue value) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button("投屏", v -> {
            if (screenCastListener != null) {
                screenCastListener.onScreenCastClick();
            }
        }));
        buttons.addView(button("弹幕", v -> {
            if (barrageListener != null) {
                barrageListener.onBarrageClick();
            }
        }));
        addView(buttons);

        int speedIndex = -1;
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == value.getSpeed()) {
                speedIndex = i;
            }
        }
        RadioGroup speedGroup = choices("倍速", new String[]{"1.0X", "1.25X", "1.5X", "2.0X"},
                new String[]{"rb_speed_normal", "rb_speed_onequartern", "rb_speed_onehalf",
                        "rb_speed_twice"},
                speedIndex);
        speedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (speedListener != null) {
                speedListener.onSpeedChanged(group, checkedId);
            }
        });

        // In the order of IPlayer.ScaleMode.
        RadioGroup scaleGroup = choices("画面", new String[]{"适应", "填充", "拉伸"},
                new String[]{"rb_scale_aspect_fit", "rb_scale_aspect_fill", "rb_scale_to_fill"},
                value.getScaleMode() == null ? -1 : value.getScaleMode().ordinal());
        scaleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (scaleModeListener != null) {
                scaleModeListener.onScaleModeChanged(group, checkedId);
            }
        });

        RadioGroup loopGroup = choices("循环", new String[]{"开", "关"},
                new String[]{"rb_loop_open", "rb_loop_close"}, value.isLoop() ? 0 : 1);
        loopGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (loopListener != null) {
                loopListener.onLoopChanged(group, checkedId);
            }
        });

        brightnessBar = bar("亮度");
        volumeBar = bar("音量");
        volumeBar.setProgress(value.getVolume());
        SeekBar.OnSeekBarChangeListener forward = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == brightnessBar && lightListener != null) {
                    lightListener.onProgress(seekBar, progress, fromUser);
                } else if (seekBar == volumeBar && voiceListener != null) {
                    voiceListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBar == brightnessBar && lightListener != null) {
                    lightListener.onStart(seekBar);
                } else if (seekBar == volumeBar && voiceListener != null) {
                    voiceListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar == brightnessBar && lightListener != null) {
                    lightListener.onStop(seekBar);
                } else if (seekBar == volumeBar && voiceListener != null) {
                    voiceListener.onStop(seekBar);
                }
            }
        };
        brightnessBar.setOnSeekBarChangeListener(forward);
        volumeBar.setOnSeekBarChangeListener(forward);
    }

    /**
     * 0–100.
     */
    public void setBrightness(int brightness) {
        brightnessBar.setProgress(brightness);
    }

    /**
     * 0–1.
     */
    public void setVoiceVolume(float volume) {
        volumeBar.setProgress((int) (volume * 100));
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        screenCastListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        barrageListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        speedListener = listener;
    }

    public void setOnScaleModeCheckedChangedListener(OnScaleModeCheckedChangedListener listener) {
        scaleModeListener = listener;
    }

    public void setOnLoopCheckedChangedListener(OnLoopCheckedChangedListener listener) {
        loopListener = listener;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        lightListener = listener;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        voiceListener = listener;
    }

    private TextView button(String text, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(0, dp(8), dp(24), dp(8));
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * A titled row of radio buttons; the one at checkedIndex (if any) starts checked.
     */
    private RadioGroup choices(String title, String[] labels, String[] idNames, int checkedIndex) {
        addView(label(title));
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(idNamed(idNames[i]));
            button.setText(labels[i]);
            group.addView(button);
            if (i == checkedIndex) {
                group.check(button.getId());
            }
        }
        addView(group);
        return group;
    }

    private SeekBar bar(String title) {
        addView(label(title));
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setPadding(0, dp(8), 0, dp(4));
        return label;
    }

    /**
     * The panel's ids are the app's own resources, looked up by name; when the app defines no id
     * of that name, a generated id is used, and it will match none of the ids the app compares
     * against.
     */
    private int idNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
