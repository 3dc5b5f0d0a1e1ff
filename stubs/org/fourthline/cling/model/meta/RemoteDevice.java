/*
 * Stand-in for Cling's remote device (org.fourthline.cling.model.meta.RemoteDevice, not served by
 * any registry): a device found on the network, as the registry reports it to its listeners.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceDetails details, DeviceType type, Service... services) {
        super(details, type, services);
    }
}
