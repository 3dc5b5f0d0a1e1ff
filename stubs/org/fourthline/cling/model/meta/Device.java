/*
 * Stand-in for Cling's UPnP device (org.fourthline.cling, not served by any registry): a device
 * and the details it describes itself with.
 */
package org.fourthline.cling.model.meta;

public class Device {

    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
