/*
 * Declares subscriptions to a device's AVTransport and RenderingControl events, typed by the
 * device's underlying object T; destroy stops every subscription.
 */
package com.mivara.dancelog.tv.control;

import android.content.Context;

import com.mivara.dancelog.tv.entity.IDevice;

public interface ISubscriptionControl<T> {

    /**
     * 注册播放控制（AVTransport）的订阅监听
     * @param device 需要订阅的设备
     */
    void registerAVTransport(IDevice<T> device,Context context);

    /**
     * 注册音量控制（RenderingControl）的订阅监听
     * @param device 需要订阅的设备
     */
    void registerRenderingControl(IDevice<T> device,Context context);

    /**
     * 停止所有的订阅监听
     */
    void destroy();
}
