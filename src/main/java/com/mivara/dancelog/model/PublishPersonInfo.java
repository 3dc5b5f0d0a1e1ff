/*
 * Tracks one participant in a real-time video session. It records their uid and display names, the
 * AliRtcEngine video canvas assigned to them, separate camera and screen SophonSurfaceView
 * instances, and a set of boolean state flags. All fields start at Java defaults, so the canvas
 * and both surfaces are null until a caller assigns them. The object only stores the references it
 * is given and never creates, attaches or releases a view.
 */
package com.mivara.dancelog.model;

import com.alivc.rtc.AliRtcEngine;

import org.webrtc.sdk.SophonSurfaceView;

public class PublishPersonInfo {
    private String uid;
    /**
     * Null until setAliVideoCanvas is called.
     */
    private AliRtcEngine.AliVideoCanvas aliVideoCanvas;
    private boolean isShowCamera = false; //显示摄像头(正在直播)，还是屏幕共享(暂停直播)
    /**
     * Public field that is also reachable through getmCameraSurface and setmCameraSurface.
     * mScreenSurface has no accessors and is used only through the field.
     */
    public SophonSurfaceView mCameraSurface;
    public SophonSurfaceView mScreenSurface;
    /**
     * Plain flag with getter and setter; false until set.
     */
    private boolean isChangeScreen;

    private boolean isAnswer;

    /**
     * A second uid kept apart from uid, and neither setter changes the other.
     */
    private String guestUid;

    //NUM用户未及时响应插话，主持人，系统指令操作静默
    private boolean isKeepSilence;

    /**
     * Each new instance starts with name null.
     */
    private String name;

    /**
     * Held apart from name. setName does not touch it, so callers set it themselves.
     */
    private String oldName;

    /**
     * The accessor is named isIsconnect, so JavaBeans introspection sees the property as
     * isconnect.
     */
    private boolean isconnect;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AliRtcEngine.AliVideoCanvas getAliVideoCanvas() {
        return aliVideoCanvas;
    }

    public void setAliVideoCanvas(AliRtcEngine.AliVideoCanvas aliVideoCanvas) {
        this.aliVideoCanvas = aliVideoCanvas;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    public SophonSurfaceView getmCameraSurface() {
        return mCameraSurface;
    }

    public void setmCameraSurface(SophonSurfaceView mCameraSurface) {
        this.mCameraSurface = mCameraSurface;
    }

    public boolean isChangeScreen() {
        return isChangeScreen;
    }

    public void setChangeScreen(boolean changeScreen) {
        isChangeScreen = changeScreen;
    }

    public String getGuestUid() {
        return guestUid;
    }

    public void setGuestUid(String guestUid) {
        this.guestUid = guestUid;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public boolean isKeepSilence() {
        return isKeepSilence;
    }

    public void setKeepSilence(boolean keepSilence) {
        isKeepSilence = keepSilence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsconnect() {
        return isconnect;
    }

    public void setIsconnect(boolean isconnect) {
        this.isconnect = isconnect;
    }
    /**
     * The flip flags are public fields with no accessors; both default to false.
     */
    public boolean mIsCameraFlip;
    public boolean mIsScreenFlip;
}
