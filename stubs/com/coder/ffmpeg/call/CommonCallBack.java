/*
 * Stand-in for the FFmpeg command library (not served by any registry): the callbacks of an
 * asynchronous run. They arrive on the worker thread that runs the commands.
 */
package com.coder.ffmpeg.call;

import android.util.Log;

public abstract class CommonCallBack {
    /** Share of the commands done so far, 0 to 100; 100 means all of them are done. */
    public void onProgress(int progress) {
    }

    public void onCancel() {
    }

    public void onComplete() {
    }

    public void onError(Throwable error) {
        Log.e("FFmpegCommand", "command failed", error);
    }
}
