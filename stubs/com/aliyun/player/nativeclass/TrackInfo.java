/*
 * Stand-in for the Aliyun player SDK (not served by any registry): one track (stream) of a
 * video, as passed to the track listener.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {

    public enum Type {
        TYPE_VIDEO,
        TYPE_VOD
    }

    private Type type;
    private int videoBitrate;
    private String vodDefinition;
    private String description;

    public Type getType() {
        return type;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }

    public String getDescription() {
        return description;
    }
}
