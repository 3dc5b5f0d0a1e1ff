/*
 * Stand-in for the Aliyun player SDK (not served by any registry): play settings attached to a
 * VOD (vid) source.
 */
package com.aliyun.player;

public class VidPlayerConfigGen {

    private int previewTime;

    /**
     * Seconds of the video that may be watched; 0 for all of it.
     */
    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
