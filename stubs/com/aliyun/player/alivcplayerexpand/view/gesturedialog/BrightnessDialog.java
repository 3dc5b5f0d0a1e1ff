/*
 * Stand-in for the Aliyun player view module (not served by any registry): the brightness
 * gesture dialog; the app uses only its brightness reading.
 */
package com.aliyun.player.alivcplayerexpand.view.gesturedialog;

import android.app.Activity;
import android.provider.Settings;

public final class BrightnessDialog {

    private static final int MAX_SYSTEM_BRIGHTNESS = 255;

    private BrightnessDialog() {
    }

    /**
     * The activity's brightness on a 0–100 scale: its window's own value, or the system brightness
     * while the window follows the system.
     */
    public static int getActivityBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return (int) (brightness * 100);
        }
        int system = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, MAX_SYSTEM_BRIGHTNESS);
        return system * 100 / MAX_SYSTEM_BRIGHTNESS;
    }
}
