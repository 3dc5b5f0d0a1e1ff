/*
 * Reads and sets screen brightness on a 0-255 scale, converting to and from the window's 0.0-1.0
 * brightness value.
 */
package com.mivara.dancelog.face.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0-255）。人脸识别时临时调亮当前窗口，不改系统设置。
 */
public class BrightnessTools {

    private BrightnessTools() {
    }

    /** 当前窗口的亮度；窗口跟随系统时取系统亮度。 */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window has no override, so the system setting is used.
        // An override of 0.5 gives 127 after truncation.
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        ContentResolver resolver = activity.getContentResolver();
        // 255 is returned when the system setting cannot be read.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** 只改当前窗口的亮度，离开页面后恢复系统亮度。 */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is clamped before dividing, so 300 becomes 1.0, -5 becomes 0.0 and 128 gives
        // about 0.502.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
