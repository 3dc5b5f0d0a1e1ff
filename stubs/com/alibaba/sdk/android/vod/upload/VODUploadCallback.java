/*
 * Stand-in for the Aliyun VOD upload callback (not served by any registry). The client calls it
 * on its upload thread, not on the main thread.
 */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface VODUploadCallback {

    /** The file is next; answer with setUploadAuthAndAddress to let its upload begin. */
    void onUploadStarted(UploadFileInfo info);

    void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    /** The file is stored; getObject() is its key on the server. */
    void onUploadSucceed(UploadFileInfo info);

    void onUploadFailed(UploadFileInfo info, String code, String message);

    /** The server refused the upload auth; the file waits for resumeWithAuth. */
    void onUploadTokenExpired();
}
