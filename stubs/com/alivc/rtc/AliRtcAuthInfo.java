/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry): the credentials for
 * joining a channel, as the app's server hands them out.
 */
package com.alivc.rtc;

public class AliRtcAuthInfo {
    private String conferenceId;
    private String appid;
    private String nonce;
    private long timestamp;
    private String userId;
    private String[] gslb;
    private String token;

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getUserId() {
        return userId;
    }
}
