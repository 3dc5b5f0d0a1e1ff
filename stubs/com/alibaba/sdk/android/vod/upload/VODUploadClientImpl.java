/*
 * Stand-in for the Aliyun VOD upload client (not served by any registry). It uploads to the
 * app's own API server instead of the cloud, with this protocol:
 *
 *  - The upload address (UploadAddress of the server's upload-auth reply, handed to
 *    setUploadAuthAndAddress) is standard Base64 (RFC 4648, padded) of a UTF-8 JSON object with
 *    three required strings:
 *        {"Endpoint": "http://127.0.0.1:PORT", "Bucket": "videos", "FileName": "dir/key.mp4"}
 *    Endpoint has no trailing slash; FileName is the object key and is used as is, so it must be
 *    made of URL-safe characters.
 *  - Each file is sent in one request:
 *        PUT {Endpoint}/{Bucket}/{FileName}
 *        Authorization: {UploadAuth, exactly as given}   (left out when the auth is null)
 *        Content-Type: application/octet-stream
 *        Content-Length: {file size}
 *        body: the file's bytes
 *  - Reply 2xx (e.g. 200, any body): stored. onUploadSucceed gets the file's UploadFileInfo, whose
 *    getEndpoint / getBucket / getObject are Endpoint / Bucket / FileName (the app builds the
 *    public URL from getObject).
 *    Reply 403: the auth is expired or refused. onUploadTokenExpired is called and the file waits;
 *    resumeWithAuth(newAuth) sends the same PUT again with the new auth.
 *    Any other reply: onUploadFailed(info, "{HTTP code}", {reply body, or the status text if the
 *    body is empty}). No reply: onUploadFailed(info, {exception class name}, {its message}).
 *    A bad address: onUploadFailed(info, "InvalidUploadAddress", ...); a missing file:
 *    onUploadFailed(info, "FileNotFound", {path}).
 *
 * Files go one at a time in the order added: start() announces the next file through
 * onUploadStarted, and its PUT begins once the app answers with setUploadAuthAndAddress. While
 * the body is written, onUploadProgress reports bytes written / file size. After a file succeeds
 * or fails the next queued one starts. All work and all callbacks run on one background thread;
 * the app's callbacks move to the UI thread themselves. setRecordUploadProgressEnabled is
 * accepted, but an interrupted file is sent again from the start.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VODUploadClientImpl implements VODUploadClient {
    private static final String STATUS_INIT = "INIT";
    private static final String STATUS_UPLOADING = "UPLOADING";
    private static final String STATUS_PAUSED = "PAUSED";
    private static final String STATUS_SUCCESS = "SUCCESS";
    private static final String STATUS_FAILURE = "FAILURE";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    /** One queued file with the auth and address the app gave it. */
    private static final class Entry {
        final UploadFileInfo info = new UploadFileInfo();
        String auth;
        String address;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vod-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Entry> queue = new ArrayList<>();
    private Entry current;
    private VODUploadCallback callback;
    private boolean recordUploadProgress;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
        this.recordUploadProgress = enabled;
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        Entry entry = new Entry();
        entry.info.setFilePath(filePath);
        entry.info.setStatus(STATUS_INIT);
        queue.add(entry);
    }

    @Override
    public void start() {
        executor.execute(this::startNext);
    }

    @Override
    public synchronized void clearFiles() {
        queue.clear();
        current = null;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        final Entry entry;
        synchronized (this) {
            if (current == null || current.info != info) {
                return;
            }
            entry = current;
            entry.auth = uploadAuth;
            entry.address = uploadAddress;
        }
        executor.execute(() -> upload(entry));
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        final Entry entry;
        synchronized (this) {
            if (current == null || !STATUS_PAUSED.equals(current.info.getStatus())) {
                return;
            }
            entry = current;
            entry.auth = uploadAuth;
            entry.info.setStatus(STATUS_UPLOADING);
        }
        executor.execute(() -> upload(entry));
    }

    /** Announces the first queued file, unless one is already under way. */
    private void startNext() {
        Entry next = null;
        synchronized (this) {
            if (current != null) {
                return;
            }
            for (Entry entry : queue) {
                if (STATUS_INIT.equals(entry.info.getStatus())) {
                    next = entry;
                    break;
                }
            }
            if (next == null) {
                return;
            }
            current = next;
            next.info.setStatus(STATUS_UPLOADING);
        }
        callback.onUploadStarted(next.info);
    }

    private synchronized boolean isCurrent(Entry entry) {
        return current == entry;
    }

    private void upload(Entry entry) {
        UploadFileInfo info = entry.info;
        if (!isCurrent(entry)) {
            return;
        }
        try {
            byte[] json = Base64.decode(entry.address, Base64.DEFAULT);
            JSONObject address = new JSONObject(new String(json, StandardCharsets.UTF_8));
            info.setEndpoint(address.getString("Endpoint"));
            info.setBucket(address.getString("Bucket"));
            info.setObject(address.getString("FileName"));
        } catch (IllegalArgumentException | NullPointerException | JSONException e) {
            fail(entry, "InvalidUploadAddress", String.valueOf(e.getMessage()));
            return;
        }
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            fail(entry, "FileNotFound", info.getFilePath());
            return;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(info.getEndpoint() + "/" + info.getBucket() + "/" + info.getObject());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (entry.auth != null) {
                connection.setRequestProperty("Authorization", entry.auth);
            }
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long written = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!isCurrent(entry)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    callback.onUploadProgress(info, written, total);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                succeed(entry);
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                pause(entry);
            } else {
                String body = readAll(connection.getErrorStream());
                fail(entry, String.valueOf(code), body.isEmpty() ? connection.getResponseMessage() : body);
            }
        } catch (IOException e) {
            fail(entry, e.getClass().getSimpleName(), e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void succeed(Entry entry) {
        synchronized (this) {
            if (current != entry) {
                return;
            }
            entry.info.setStatus(STATUS_SUCCESS);
            queue.remove(entry);
            current = null;
        }
        callback.onUploadSucceed(entry.info);
        startNext();
    }

    private void fail(Entry entry, String code, String message) {
        synchronized (this) {
            if (current != entry) {
                return;
            }
            entry.info.setStatus(STATUS_FAILURE);
            queue.remove(entry);
            current = null;
        }
        callback.onUploadFailed(entry.info, code, message);
        startNext();
    }

    private void pause(Entry entry) {
        synchronized (this) {
            if (current != entry) {
                return;
            }
            entry.info.setStatus(STATUS_PAUSED);
        }
        callback.onUploadTokenExpired();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
