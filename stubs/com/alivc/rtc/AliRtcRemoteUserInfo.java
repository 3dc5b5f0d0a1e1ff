/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry): a remote user in the
 * channel (another engine of this process that joined it).
 */
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {
    private final String userID;
    private final String displayName;

    public AliRtcRemoteUserInfo(String userID, String displayName) {
        this.userID = userID;
        this.displayName = displayName;
    }

    public String getUserID() {
        return userID;
    }

    public String getDisplayName() {
        return displayName;
    }
}
