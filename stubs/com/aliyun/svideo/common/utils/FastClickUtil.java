/*
 * Stand-in for the Aliyun short-video SDK's FastClickUtil (not served by any registry): tells a
 * repeated tap within a short interval from a real one, so a double tap does not act twice.
 */
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public class FastClickUtil {
    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime = -1;
    private static String lastActivityName;
    private static long lastActivityTime = -1;

    /**
     * True when the previous accepted tap was less than the interval ago. Only accepted taps
     * restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * True when the same screen (by name) was last opened less than the interval ago; another
     * screen's name is never a fast click.
     */
    public static synchronized boolean isFastClickActivity(String activityName) {
        long now = SystemClock.elapsedRealtime();
        if (lastActivityTime >= 0 && now - lastActivityTime < MIN_CLICK_INTERVAL_MS
                && activityName != null && activityName.equals(lastActivityName)) {
            return true;
        }
        lastActivityName = activityName;
        lastActivityTime = now;
        return false;
    }
}
