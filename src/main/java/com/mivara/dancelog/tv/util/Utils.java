/*
 * Static helpers for null checks and for converting between millisecond durations and
 * colon-separated hour:minute:second strings, where getIntTime reverses getStringTime down to
 * whole seconds.
 */
package com.mivara.dancelog.tv.util;

import java.util.Formatter;
import java.util.Locale;

public class Utils {

    /**
     * 判断对象不为空
     *
     * @param obj
     * @return
     */
    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * 判断对象为空
     *
     * @param obj
     * @return
     */
    public static boolean isNull(Object obj) {
        return null == obj;
    }
    /**
     * 转换时间为“XX:XX:XX”形式
     *
     * @param duration
     * @return
     */
    public static String getStringTime(int duration) {
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        // Holds whole seconds: 3725500 ms gives 3725, so second 5, minute 2, hour 1, printed as
        // 01:02:05, and the half second is dropped; hours never wrap.
        int millisecond = (duration) / 1000;
        int second = millisecond % 60;
        int minute = (millisecond / 60) % 60;
        int hour = millisecond / 3600;
        builder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
    }

    /**
     * 转换“7:09:05”形式的时间为毫秒
     *
     * @param duration
     * @return
     */
    public static int getIntTime(String duration) {
        if (isNull(duration)) {
            return 0;
        }
        int hour, minute, second;
        String[] DURATION = duration.split(":");
        // Input with fewer than three fields, such as "09:05", yields 0, and a non-numeric field
        // throws NumberFormatException.
        if (DURATION.length < 3) {
            return 0;
        } else {
            hour = Integer.valueOf(DURATION[0]);
            minute = Integer.valueOf(DURATION[1]);
            second = Integer.valueOf(DURATION[2]);
        }

        // For "7:09:05" this is (25200+540+5)*1000 = 25745000 ms; the int product overflows beyond
        // about 596 hours.
        int realDuration = (hour * 3600 + minute * 60 + second) * 1000;
        return realDuration;
    }

}
