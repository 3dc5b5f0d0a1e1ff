/*
 * Stand-in for the Aliyun player view module (not served by any registry): the STS credentials
 * the app's server hands out for VOD playback.
 */
package com.aliyun.player.alivcplayerexpand.bean;

public class AliyunSts {

    public static class StsBean {

        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
