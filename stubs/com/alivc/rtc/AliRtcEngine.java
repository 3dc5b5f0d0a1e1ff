/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry). The engine accepts
 * every call; there is no camera, microphone or RTC server, so nothing is captured, rendered,
 * published or received.
 */
package com.alivc.rtc;

import org.webrtc.sdk.SophonSurfaceView;

public class AliRtcEngine {

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackCamera
    }

    public enum AliRTCSDK_Channel_Profile {
        AliRTCSDK_Interactive_live
    }

    public enum AliRTCSDK_Client_Role {
        AliRTCSDK_Interactive
    }

    public enum AliRtcRenderMode {
        AliRtcRenderModeAuto
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeOnlyFront,
        AliRtcRenderMirrorModeAllDisable
    }

    public enum AliRtcOrientationMode {
        AliRtcOrientationModeAuto
    }

    public enum AliRtcVideoProfile {
        AliRTCSDK_Video_Profile_720_1280P_15
    }

    /** Where and how one video track is shown. */
    public static class AliVideoCanvas {
        public SophonSurfaceView view;
        public AliRtcRenderMode renderMode;
        public AliRtcRenderMirrorMode mirrorMode;
    }

    /** Beauty levels, each from 0 (off) to 1. */
    public static class AliRtcBeautyConfig {
        public float smoothnessLevel;
        public float whiteningLevel;
    }

    public void setChannelProfile(AliRTCSDK_Channel_Profile profile) {
    }

    public void setClientRole(AliRTCSDK_Client_Role role) {
    }

    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
    }

    public void leaveChannel() {
    }

    public void enableSpeakerphone(boolean enable) {
    }

    public void setRecordingVolume(int volume) {
    }

    public void setVideoProfile(AliRtcVideoProfile profile, AliRtcVideoTrack track) {
    }

    public void setDeviceOrientationMode(AliRtcOrientationMode mode) {
    }

    public void setBeautyEffect(boolean enable, AliRtcBeautyConfig config) {
    }

    public void setLocalViewConfig(AliVideoCanvas canvas, AliRtcVideoTrack track) {
    }

    public void setRemoteViewConfig(AliVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    public void startPreview() {
    }

    public void switchCamera() {
    }

    public void enableLocalVideo(boolean enable) {
    }

    public void configLocalAudioPublish(boolean enable) {
    }

    public void configLocalCameraPublish(boolean enable) {
    }

    public void configLocalScreenPublish(boolean enable) {
    }

    public void configLocalSimulcast(boolean enable, AliRtcVideoTrack track) {
    }

    public void publish() {
    }
}
