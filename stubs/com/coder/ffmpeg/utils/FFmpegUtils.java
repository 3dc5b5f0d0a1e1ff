/*
 * Stand-in for the FFmpeg command library (not served by any registry): builds ffmpeg command
 * lines for FFmpegCommand to run. Times and lengths are in seconds.
 */
package com.coder.ffmpeg.utils;

import java.math.BigDecimal;

public class FFmpegUtils {
    private FFmpegUtils() {
    }

    /** Cuts duration (a length, "HH:MM:SS.mmm" or seconds) from start on. */
    public static String[] cutAudio(String srcFile, String start, String duration, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-ss", start, "-t", duration,
                "-acodec", "copy", targetFile};
    }

    public static String[] cutAudio(String srcFile, int start, int duration, String targetFile) {
        return cutAudio(srcFile, String.valueOf(start), String.valueOf(duration), targetFile);
    }

    public static String[] audioFadeIn(String srcFile, String targetFile, int start, int duration) {
        return filter(srcFile, "afade=t=in:st=" + start + ":d=" + duration, targetFile);
    }

    public static String[] audioFadeOut(String srcFile, String targetFile, int start, int duration) {
        return filter(srcFile, "afade=t=out:st=" + start + ":d=" + duration, targetFile);
    }

    /** Scales the amplitude by volume (1 leaves it unchanged). */
    public static String[] changeVolume(String srcFile, float volume, String targetFile) {
        String factor = new BigDecimal(Float.toString(volume)).toPlainString();
        return filter(srcFile, "volume=" + factor, targetFile);
    }

    /** Appends srcFile2 to srcFile1. */
    public static String[] concatAudio(String srcFile1, String srcFile2, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", "concat:" + srcFile1 + "|" + srcFile2,
                "-acodec", "copy", targetFile};
    }

    private static String[] filter(String srcFile, String filter, String targetFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-af", filter, targetFile};
    }
}
