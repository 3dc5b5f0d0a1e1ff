/*
 * Holds the answer to an RTC login: an int result next to data, whose response block carries the
 * user id, channel, app id, nonce, timestamp, a gslb list and a token. The fields are plain
 * storage with no checks; result reads 0 and data null until set, so callers check both before
 * reaching getData().getResponse().
 */
package com.mivara.dancelog.model;

/**
 * 连麦登录rtc返回的鉴权信息
 */
public class LoginRtcInfo {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public void setResponse(ResponseBean response) {
            this.response = response;
        }

        public static class ResponseBean {
            private int userid;
            private String channel;
            private String appid;
            private String nonce;
            /**
             * Held as a long so a value beyond the int range of 2147483647, such as a millisecond
             * count, still fits.
             */
            private long timestamp;
            /**
             * getGslb returns the stored array itself, so writes into it change this object; it
             * may be null or empty, so callers indexing it must check length first.
             */
            private String[] gslb;
            private String token;

            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getNonce() {
                return nonce;
            }

            public void setNonce(String nonce) {
                this.nonce = nonce;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public String[] getGslb() {
                return gslb;
            }

            public void setGslb(String[] gslb) {
                this.gslb = gslb;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }
    }
}
