/*
 * Pairs a local image string with an optional url string, set through constructors or setters.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class MultiImageInfo implements Serializable {

    public MultiImageInfo(String localImage, String url) {
        this.localImage = localImage;
        this.url = url;
    }

    /**
     * Leaves url null until setUrl is called.
     */
    public MultiImageInfo(String localImage) {
        this.localImage = localImage;
    }

    /**
     * Both fields stay null until set.
     */
    public MultiImageInfo() {
    }

    private String localImage;
    private String url;

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
