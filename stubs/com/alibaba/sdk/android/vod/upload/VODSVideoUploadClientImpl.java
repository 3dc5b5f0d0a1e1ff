/*
 * Stand-in for the Aliyun short-video (video + cover) upload client (not served by any registry):
 * takes its set-up; the app starts no upload through it.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private boolean recordUploadProgress;

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
        this.recordUploadProgress = enabled;
    }
}
