/*
 * Stand-in for the Aliyun VOD media description (not served by any registry): the title,
 * description, cover and post-processing flag the app gives a queued file. The upload itself
 * does not send them; the app's server already has the title from its auth request.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title;
    private String desc;
    private String coverUrl;
    private Boolean isProcess;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIsProcess(Boolean isProcess) {
        this.isProcess = isProcess;
    }
}
