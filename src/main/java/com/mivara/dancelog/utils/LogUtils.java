/*
 * Static wrappers over android.util.Log at info, debug, warn and error levels. String.valueOf lets
 * a null message be logged as the text "null".
 */
package com.mivara.dancelog.utils;

import android.util.Log;

/**
 * 日志：单参数的写到默认 tag，两个参数的第一个是 tag。
 */
public class LogUtils {
    private static final String TAG = "dancelog";

    private LogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
