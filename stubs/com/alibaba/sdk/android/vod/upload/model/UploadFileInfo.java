/*
 * Stand-in for the Aliyun VOD upload file record (not served by any registry): one queued file,
 * with where the upload address says it goes (endpoint, bucket, object key) and its state:
 * "INIT" (queued), "UPLOADING", "PAUSED" (waiting for a new auth), "SUCCESS" or "FAILURE".
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {
    private String filePath;
    private String endpoint;
    private String bucket;
    private String object;
    private String status;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
