/*
 * Stand-in for the AliRTC real-time video SDK (not served by any registry). There is no camera,
 * microphone or RTC server: nothing is captured, rendered or sent. The channels live in this
 * process: an engine that joins a channel (the conference id of its AliRtcAuthInfo) meets the
 * other engines there, and joining, publishing and leaving are reported to it and to them through
 * the listeners, on the main thread, as the SDK reports them.
 */
package com.alivc.rtc;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.sdk.SophonSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliRtcEngine {

    /** Channel id -> the engines in it. */
    private static final Map<String, List<AliRtcEngine>> CHANNELS = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify notify;
    private String channel;
    private String userId;
    private String displayName;
    private boolean cameraPublish = true;
    private boolean published;
    private boolean publishRequested; // a publish() before joining is done once joined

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

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    /** Joins the channel of authInfo; result 0, or -1 without a channel or user. */
    public void joinChannel(AliRtcAuthInfo authInfo, String displayName) {
        if (authInfo == null || isEmpty(authInfo.getConferenceId()) || isEmpty(authInfo.getUserId())) {
            post(() -> eventListener != null, () -> eventListener.onJoinChannelResult(-1));
            return;
        }
        leaveChannel();
        List<AliRtcEngine> others;
        synchronized (CHANNELS) {
            channel = authInfo.getConferenceId();
            userId = authInfo.getUserId();
            this.displayName = displayName;
            List<AliRtcEngine> members = CHANNELS.get(channel);
            if (members == null) CHANNELS.put(channel, members = new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        post(() -> eventListener != null, () -> eventListener.onJoinChannelResult(0));
        for (AliRtcEngine other : others) {
            other.post(() -> other.notify != null, () -> other.notify.onRemoteUserOnLineNotify(userId));
            post(() -> notify != null, () -> notify.onRemoteUserOnLineNotify(other.userId));
            if (other.published) post(() -> notify != null, () -> notify.onRemoteTrackAvailableNotify(other.userId, AliRtcVideoTrack.AliRtcVideoTrackCamera));
        }
        if (publishRequested) publish();
    }

    public void leaveChannel() {
        List<AliRtcEngine> others;
        String left = userId;
        synchronized (CHANNELS) {
            if (channel == null) return;
            List<AliRtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(channel);
            others = new ArrayList<>(members);
            channel = null;
            published = false;
        }
        for (AliRtcEngine other : others) {
            other.post(() -> other.notify != null, () -> other.notify.onRemoteUserOffLineNotify(left));
        }
    }

    /** Releases the engine: it leaves its channel and reports nothing more. */
    public void destroy() {
        leaveChannel();
        eventListener = null;
        notify = null;
    }

    /** The user of uid in this engine's channel, or null. */
    public AliRtcRemoteUserInfo getUserInfo(String uid) {
        synchronized (CHANNELS) {
            List<AliRtcEngine> members = channel == null ? null : CHANNELS.get(channel);
            for (AliRtcEngine e : members == null ? new ArrayList<AliRtcEngine>() : members) {
                if (e != this && e.userId.equals(uid)) return new AliRtcRemoteUserInfo(e.userId, e.displayName);
            }
        }
        return null;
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
        cameraPublish = enable;
    }

    public void configLocalScreenPublish(boolean enable) {
    }

    public void configLocalSimulcast(boolean enable, AliRtcVideoTrack track) {
    }

    /** Publishes the configured tracks (once joined): result 0, and the others see the camera. */
    public void publish() {
        List<AliRtcEngine> others;
        synchronized (CHANNELS) {
            if (channel == null) {
                publishRequested = true;
                return;
            }
            published = cameraPublish;
            others = new ArrayList<>(CHANNELS.get(channel));
            others.remove(this);
        }
        final String id = userId;
        post(() -> eventListener != null, () -> eventListener.onPublishResult(0, id));
        if (!cameraPublish) return;
        for (AliRtcEngine other : others) {
            other.post(() -> other.notify != null, () -> other.notify.onRemoteTrackAvailableNotify(id, AliRtcVideoTrack.AliRtcVideoTrackCamera));
        }
    }

    private interface Check {
        boolean ok();
    }

    /** Runs the report on the main thread when its listener is set by then. */
    private void post(Check listening, Runnable report) {
        main.post(() -> {
            if (listening.ok()) report.run();
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
