package com.mivara.dancelog.tv.listener;

import com.mivara.dancelog.tv.entity.IDevice;

/**
 * Told when a renderer appears on or leaves the network. Called on the UPnP stack's thread, not
 * the UI thread.
 */
public interface DeviceListChangedListener {

    void onDeviceAdded(IDevice device);

    void onDeviceRemoved(IDevice device);
}
