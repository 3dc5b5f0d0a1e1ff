/*
 * Runs downloads prepared by FileDownLoad. onStartCommand starts or cancels one task by id, and
 * each Task thread streams its URL into a temporary file. report posts every status change to the
 * main thread, where the task map, the notification, FileDownLoad's status and the observer are
 * updated. A task leaves the map when cancelled or when a final status is handled, and the service
 * stops itself once the map is empty.
 */
package com.mivara.dancelog.utils.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.mivara.dancelog.R;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 执行 FileDownLoad 排好的下载。Intent 的 action 是 "start" 或 "cancel"，"fileid" 是任务 id。
 * 每个任务一个线程，先写到 "路径.tmp"，完成后改名；进度通过 DownLoadObserver 在主线程通知，
 * 任务要求时同时显示通知栏进度。全部任务结束后服务自己停止。
 */
public class DownLoadService extends Service {
    public static final String ACTION_START = "start";
    public static final String ACTION_CANCEL = "cancel";
    public static final String EXTRA_FILE_ID = "fileid";

    /**
     * Concurrent because task threads and the main thread both use it. Keyed by file id; a start
     * for an id already in the map is ignored, so a file is never downloaded twice at once.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadNotifier notifier;

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new DownloadNotifier(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing id skips both actions and goes straight to the idle check.
        String fileid = intent == null ? null : intent.getStringExtra(EXTRA_FILE_ID);
        if (!TextUtils.isEmpty(fileid)) {
            if (ACTION_START.equals(intent.getAction())) {
                start(fileid);
            } else if (ACTION_CANCEL.equals(intent.getAction())) {
                cancel(fileid);
            }
        }
        // Runs after every command, so a refused start or an unknown id stops the service right
        // away when nothing else is running.
        stopIfIdle();
        return START_NOT_STICKY;
    }

    private void start(String fileid) {
        FileDownLoad.FileDownInfo info = FileDownLoad.getInstance().getFileDownInfo(fileid);
        if (info == null || tasks.containsKey(fileid)) {
            return;
        }
        Task task = new Task(fileid, info);
        tasks.put(fileid, task);
        if (info.notificationVisibility) {
            notifier.init(fileid);
        }
        task.start();
    }

    private void cancel(String fileid) {
        // The task is removed and flagged before its thread is interrupted. Any report it has
        // already posted is then dropped by the canceled check, and its failure path stays silent.
        Task task = tasks.remove(fileid);
        if (task != null) {
            task.canceled = true;
            task.interrupt();
        }
        notifier.cancel(fileid);
        // FileDownLoad.delete 已先注销观察者；还注册着的观察者收到 400
        DownLoadObserver observer = FileDownLoad.getInstance().getObserver(fileid);
        if (observer != null) {
            observer.onChange(DownLoadObserver.STATUS_CANCEL, FileDownLoad.getInstance().getFilepath(fileid), 0);
        }
    }

    private void stopIfIdle() {
        if (tasks.isEmpty()) {
            stopSelf();
        }
    }

    /** 在主线程通知观察者和通知栏，任务结束时把它移出列表。 */
    private void report(final Task task, final int status, final String msg, final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled task's reports are skipped because cancel has already removed it and
                // handled the cancel status.
                if (task.canceled) {
                    return;
                }
                // Success and failure both end the task: it leaves the map and FileDownLoad is
                // told through updateStatus before the observer hears of it.
                if (status != DownLoadObserver.STATUS_LOADING) {
                    tasks.remove(task.fileid);
                    FileDownLoad.getInstance().updateStatus(task.fileid, true);
                }
                if (task.info.notificationVisibility) {
                    if (status == DownLoadObserver.STATUS_FAILED) {
                        notifier.update(task.fileid, progress, 500);
                    } else {
                        notifier.update(task.fileid, progress);
                    }
                }
                DownLoadObserver observer = FileDownLoad.getInstance().getObserver(task.fileid);
                if (observer != null) {
                    observer.onChange(status, msg, progress);
                }
                if (status != DownLoadObserver.STATUS_LOADING) {
                    stopIfIdle();
                }
            }
        });
    }

    private class Task extends Thread {
        final String fileid;
        final FileDownLoad.FileDownInfo info;
        /**
         * volatile so the flag that cancel sets on the main thread is seen by the read loop and
         * the catch block on the task thread.
         */
        volatile boolean canceled;

        Task(String fileid, FileDownLoad.FileDownInfo info) {
            super("download-" + fileid);
            this.fileid = fileid;
            this.info = info;
        }

        @Override
        public void run() {
            File target = new File(info.filepath);
            // Writing into the .tmp file means the target path only ever holds a finished
            // download. The partial file is deleted on cancel or error.
            File temp = new File(info.filepath + ".tmp");
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                connection = (HttpURLConnection) new URL(info.url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                // getContentLength is -1 when the server sends no length. Then no loading reports
                // are made, and only the final status is sent.
                long total = connection.getContentLength();
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                in = connection.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Progress is capped at 99 so that 100 comes only with the success report.
                        // A report is posted only when the whole percent changes: with 1,000,000
                        // bytes, the first 8192 bytes give 0, and it moves to 1 after 10,000
                        // bytes.
                        int progress = (int) Math.min(99, done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            report(this, DownLoadObserver.STATUS_LOADING, info.filepath, progress);
                        }
                    }
                }
                out.flush();
                out.close();
                out = null;
                if (canceled) {
                    temp.delete();
                    return;
                }
                // The old target is deleted first because renameTo can fail when the destination
                // exists. A failed rename throws, and the catch block then deletes the temp file.
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("rename failed: " + target);
                }
                report(this, DownLoadObserver.STATUS_SUCCESS, info.filepath, 100);
            } catch (Exception e) {
                temp.delete();
                // A cancel that makes the read or write throw still deletes the temp file but
                // reports nothing.
                if (!canceled) {
                    LogUtils.w("download " + info.url + " failed: " + e.getMessage());
                    report(this, DownLoadObserver.STATUS_FAILED,
                            Utils.getSafeString(R.string.download_failed), 0);
                }
            } finally {
                closeQuietly(in);
                closeQuietly(out);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Utils.closeQuietly has package access in another package, so this class keeps its own copy.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
