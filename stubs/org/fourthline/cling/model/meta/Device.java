/*
 * Stand-in for Cling's UPnP device (org.fourthline.cling, not served by any registry): a device,
 * the details it describes itself with, its device type and the services it offers.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {

    private final DeviceDetails details;
    private final DeviceType type;
    private final Service[] services;

    public Device(DeviceDetails details) {
        this(details, null);
    }

    public Device(DeviceDetails details, DeviceType type, Service... services) {
        this.details = details;
        this.type = type;
        this.services = services == null ? new Service[0] : services;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * The first service of that type (or a later version of it), or null.
     */
    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().implementsVersion(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
