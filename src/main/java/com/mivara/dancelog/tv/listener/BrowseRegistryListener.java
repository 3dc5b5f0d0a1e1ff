/*
 * Filters registry events down to media renderers, keeps the shared renderer list in step and
 * forwards each change to one optional listener. Additions reuse the wrapper already held for a
 * device. Removals rely on ClingDevice's identity equality to drop the stored wrapper and to
 * unselect the device if it was chosen for casting.
 */
package com.mivara.dancelog.tv.listener;

import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.tv.entity.ClingDeviceList;
import com.mivara.dancelog.tv.service.manager.ClingManager;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

/**
 * Registry listener for the cast screens: only media renderers (DMR) are passed on, kept in
 * ClingDeviceList and reported to the DeviceListChangedListener. A removed device that was the
 * selected one is unselected.
 */
public class BrowseRegistryListener implements RegistryListener {

    private DeviceListChangedListener onDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        this.onDeviceListChangedListener = listener;
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        if (!isRenderer(device)) {
            return;
        }
        // A device announced again gets the wrapper already held for it, so the list gains no
        // duplicate.
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        if (onDeviceListChangedListener != null) {
            onDeviceListChangedListener.onDeviceAdded(clingDevice);
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        if (!isRenderer(device)) {
            return;
        }
        // This new wrapper equals the stored one because both wrap the same Cling object, so it
        // can remove that one and be compared with the selected device.
        ClingDevice clingDevice = new ClingDevice(device);
        ClingDeviceList.getInstance().removeDevice(clingDevice);
        if (clingDevice.equals(ClingManager.getInstance().getSelectedDevice())) {
            ClingManager.getInstance().cleanSelectedDevice();
        }
        if (onDeviceListChangedListener != null) {
            onDeviceListChangedListener.onDeviceRemoved(clingDevice);
        }
    }

    private boolean isRenderer(Device device) {
        // A DeviceType built from namespace and type alone has version 1, so MediaRenderer of
        // version 1 or higher matches. A device with no type is skipped.
        return device.getType() != null && device.getType().implementsVersion(ClingManager.DMR_DEVICE_TYPE);
    }
}
