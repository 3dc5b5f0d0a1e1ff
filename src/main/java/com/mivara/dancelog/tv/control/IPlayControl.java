package com.mivara.dancelog.tv.control;

import com.mivara.dancelog.tv.control.callback.ControlCallback;
import com.mivara.dancelog.tv.control.callback.ControlReceiveCallback;

/**
 * Playback commands for a remote device. Each call reports its result through the callback it is
 * given, not through a return value. The two queries, getVolume and getPositionInfo, take a
 * ControlReceiveCallback.
 */
public interface IPlayControl {

    /**
     * 点播
     *
     * @param url      视频在线地址
     * @param callback 点播回调.
     */
    void playNew(String url, ControlCallback callback);

    /**
     * 播放
     *
     * @param callback 回调.
     */
    void play(ControlCallback callback);

    /**
     * 停止
     *
     * @param callback 回调.
     */
    void stop(ControlCallback callback);

    /**
     * 暂停
     *
     * @param callback 回调.
     */
    void pause(ControlCallback callback);

    /**
     * 跳播
     *
     * @param position 从开头开始的时间位置
     * @param callback 回调.
     */
    void seek(int position, ControlCallback callback);

    /**
     * 调节当前音量
     *
     * @param volume   新的音量值
     * @param callback 回调.
     */
    void setVolume(int volume, ControlCallback callback);

    /**
     * 获取当前音量
     *
     * @param callback 回调.
     */
    void getVolume(ControlReceiveCallback callback);

    /**
     * 控制静音
     *
     * @param desiredMute 是否静音
     * @param callback    回调
     */
    void setMute(boolean desiredMute, ControlCallback callback);

    /**
     * 获取当前播放进度信息
     *
     * @param callback 回调.
     */
    void getPositionInfo(ControlReceiveCallback callback);

}
