/*
 * Stand-in for the Aliyun player SDK (not served by any registry): what the VOD service tells
 * about a prepared video.
 */
package com.aliyun.player.nativeclass;

public class MediaInfo {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
