package com.mivara.dancelog.tv.service.manager;

import android.content.Context;

import com.mivara.dancelog.tv.entity.IDevice;

/**
 * Tracks the selected device and registers its AV transport and rendering control services;
 * cleanSelectedDevice and destroy release that state.
 */
public interface IDeviceManager {

    /**
     * Set Selected IDevice
     *
     * @param device
     */
    void setSelectedDevice(IDevice device);

    /**
     * Get Selected IDevice
     *
     * @return
     */
    IDevice getSelectedDevice();

    /**
     * Connection Advance (AV Transport)
     *
     * @param context
     */
    void registerAVTransport(Context context);

    /**
     * Connection Advance (Rendering Control)
     *
     * @param context
     */
    void registerRenderingControl(Context context);

    /**
     * Clear Selected Device
     */
    void cleanSelectedDevice();

    /**
     * Destroy
     */
    void destroy();

}
