/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry): what the engine tells
 * about the other users of its channel.
 */
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {

    public void onRemoteUserOnLineNotify(String uid) {
    }

    public void onRemoteUserOffLineNotify(String uid) {
    }

    /** The user's camera is published in the channel (its first frame is ready to draw). */
    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }
}
