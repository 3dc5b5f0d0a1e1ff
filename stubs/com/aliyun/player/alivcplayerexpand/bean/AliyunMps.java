/*
 * Stand-in for the Aliyun player view module (not served by any registry): the MPS play
 * information the app's server hands out.
 */
package com.aliyun.player.alivcplayerexpand.bean;

public class AliyunMps {

    public static class MpsBean {

        private String regionId;
        private String authInfo;
        private String hlsUriToken;
        private AkInfoBean akInfo;

        public String getRegionId() {
            return regionId;
        }

        public String getAuthInfo() {
            return authInfo;
        }

        public String getHlsUriToken() {
            return hlsUriToken;
        }

        public AkInfoBean getAkInfo() {
            return akInfo;
        }

        public static class AkInfoBean {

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
}
