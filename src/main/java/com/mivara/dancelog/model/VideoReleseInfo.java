/*
 * Pairs an id with a SimplePlayView from the Aliyun player library and two boolean flags, isPaly
 * and isRelease, both false until set. The class is not Serializable, and it keeps the view
 * reachable for as long as the instance is held.
 */
package com.mivara.dancelog.model;

import com.aliyun.player.alivcplayerexpand.widget.SimplePlayView;

public class VideoReleseInfo {
    private boolean isPaly;
    private boolean isRelease;
    private SimplePlayView plVideoTextureView;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SimplePlayView getPlVideoTextureView() {
        return plVideoTextureView;
    }

    public void setPlVideoTextureView(SimplePlayView plVideoTextureView) {
        this.plVideoTextureView = plVideoTextureView;
    }

    public boolean isPaly() {
        return isPaly;
    }

    public void setPaly(boolean paly) {
        isPaly = paly;
    }

    public boolean isRelease() {
        return isRelease;
    }

    public void setRelease(boolean release) {
        isRelease = release;
    }
}
