/*
 * Stand-in for the Aliyun player view module (not served by any registry): the play-auth token
 * the app's server hands out for VOD playback.
 */
package com.aliyun.player.alivcplayerexpand.bean;

public class AliyunPlayAuth {

    public static class PlayAuthBean {

        private String playAuth;

        public String getPlayAuth() {
            return playAuth;
        }
    }
}
