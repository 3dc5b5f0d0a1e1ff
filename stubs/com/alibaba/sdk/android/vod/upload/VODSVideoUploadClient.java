/*
 * Stand-in for the Aliyun short-video (video + cover) upload client interface (not served by any
 * registry): the app only creates and sets it up, it never uploads through it.
 */
package com.alibaba.sdk.android.vod.upload;

public interface VODSVideoUploadClient {

    void init();

    void setRecordUploadProgressEnabled(boolean enabled);
}
