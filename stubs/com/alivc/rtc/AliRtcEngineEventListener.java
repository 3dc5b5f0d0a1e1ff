/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry): what the engine tells
 * about its own joining and publishing (result 0 = done).
 */
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {

    public void onJoinChannelResult(int result) {
    }

    public void onPublishResult(int result, String publishId) {
    }
}
