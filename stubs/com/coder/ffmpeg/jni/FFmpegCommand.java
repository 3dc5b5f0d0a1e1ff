/*
 * Stand-in for the FFmpeg command library (not served by any registry; the real one runs native
 * ffmpeg). Runs the audio commands that FFmpegUtils builds, and the app's own "concat:" copy
 * command, in plain Java on MP3 (MPEG audio layer III) files: see AudioCommand for what it does
 * and which options it takes. Any other command reports onError.
 */
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FFmpegCommand {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FFmpegCommand");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<AtomicBoolean> PENDING = new ArrayList<>();

    private FFmpegCommand() {
    }

    /**
     * Runs the commands one after another on a worker thread. After each command onProgress gets
     * the share done so far; then onComplete, or onError for the first failing command, or
     * onCancel when cancel() came first.
     */
    public static void runMoreAsync(final List<String[]> cmds, final CommonCallBack callBack) {
        final List<String[]> commands = new ArrayList<>(cmds);
        final AtomicBoolean cancelled = new AtomicBoolean();
        synchronized (PENDING) {
            PENDING.add(cancelled);
        }
        WORKER.execute(() -> {
            try {
                for (int i = 0; i < commands.size(); i++) {
                    if (cancelled.get()) {
                        callBack.onCancel();
                        return;
                    }
                    try {
                        AudioCommand.run(commands.get(i));
                    } catch (Exception e) {
                        callBack.onError(e);
                        return;
                    }
                    callBack.onProgress((i + 1) * 100 / commands.size());
                }
                callBack.onComplete();
            } finally {
                synchronized (PENDING) {
                    PENDING.remove(cancelled);
                }
            }
        });
    }

    /** Stops every run that has not finished, before its next command. */
    public static void cancel() {
        synchronized (PENDING) {
            for (AtomicBoolean cancelled : PENDING) {
                cancelled.set(true);
            }
        }
    }
}
