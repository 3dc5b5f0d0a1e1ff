/*
 * Stand-in for the Aliyun VOD upload client interface (not served by any registry); the working
 * client, and the upload protocol it speaks with the app's own server, is VODUploadClientImpl.
 */
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {

    /** Sets the callback that hears about every file; call before addFile / start. */
    void init(VODUploadCallback callback);

    void setRecordUploadProgressEnabled(boolean enabled);

    /** Queues a local file for upload. */
    void addFile(String filePath, VodInfo vodInfo);

    /** Starts uploading the queued files, one at a time, in the order added. */
    void start();

    /** Drops every queued file and abandons the one being uploaded, without further callbacks. */
    void clearFiles();

    /** Gives the file that onUploadStarted announced its upload auth and upload address; its upload then begins. */
    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    /** After onUploadTokenExpired: sends the paused file again with the new upload auth. */
    void resumeWithAuth(String uploadAuth);
}
