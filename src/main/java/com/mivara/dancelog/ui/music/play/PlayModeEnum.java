/*
 * Three play modes, each tied to an int; value() gives the int and valueOf(int) finds the mode by
 * a linear scan over values().
 */
package com.mivara.dancelog.ui.music.play;

/**
 * 播放模式。value 存在 "play_mode" 里，也用作模式图标的 level。
 */
public enum PlayModeEnum {
    LOOP(0),     //列表循环
    SHUFFLE(1),  //随机播放
    SINGLE(2);   //单曲循环

    private final int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * 未知的值按列表循环处理
     */
    public static PlayModeEnum valueOf(int value) {
        for (PlayModeEnum mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Reached for any int other than 0, 1 and 2, such as 3.
        return LOOP;
    }

    public int value() {
        return value;
    }
}
