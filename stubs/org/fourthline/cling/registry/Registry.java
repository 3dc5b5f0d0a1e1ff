/*
 * Stand-in for the Cling UPnP/DLNA registry (org.fourthline.cling, not served by any registry):
 * there is no LAN discovery, so a registry starts empty and stays empty. It keeps the listeners
 * it is given; with no device ever found, none of them is called.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {

    private final List<RegistryListener> listeners = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The known devices of that type (or a later version of it). Nothing is ever discovered here,
     * so the collection is always empty.
     */
    public synchronized Collection<Device> getDevices(DeviceType deviceType) {
        return new ArrayList<>();
    }

    public synchronized void shutdown() {
        listeners.clear();
    }
}
