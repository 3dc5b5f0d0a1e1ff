package com.mivara.dancelog.tv.entity;

import org.fourthline.cling.model.meta.Device;

/**
 * A Cling device as an IDevice. Two wrappers of the same Cling device are equal, so a removed
 * device can be found again in a list.
 */
public class ClingDevice implements IDevice<Device> {

    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClingDevice)) {
            return false;
        }
        return device == ((ClingDevice) o).device;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(device);
    }
}
