/*
 * Stand-in for the Cling UPnP/DLNA registry (org.fourthline.cling, not served by any registry):
 * there is no LAN; a search adds the renderers that the system property "cling.renderers" names
 * (Renderer), and the listeners hear of each one added. With none named it stays empty.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.controlpoint.Renderer;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {

    private final List<RegistryListener> listeners = new ArrayList<>();
    private final List<Renderer> devices = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The known devices of that type (or a later version of it). */
    public synchronized Collection<Device> getDevices(DeviceType deviceType) {
        List<Device> found = new ArrayList<>();
        for (Renderer d : devices) if (d.getType().implementsVersion(deviceType)) found.add(d);
        return found;
    }

    /** A search: the named renderers not known yet are added, and the listeners told. */
    public void search() {
        List<RegistryListener> told;
        List<Renderer> added = new ArrayList<>();
        synchronized (this) {
            for (Renderer r : Renderer.named()) {
                boolean known = false;
                for (Renderer d : devices) known |= d.getDetails().getFriendlyName().equals(r.getDetails().getFriendlyName());
                if (!known) {
                    devices.add(r);
                    added.add(r);
                }
            }
            told = new ArrayList<>(listeners);
        }
        for (Renderer r : added) for (RegistryListener l : told) l.remoteDeviceAdded(this, r);
    }

    /** The known renderer offering that service, or null. */
    public synchronized Renderer rendererOf(Service service) {
        for (Renderer d : devices) if (d.owns(service)) return d;
        return null;
    }

    public synchronized void shutdown() {
        listeners.clear();
        devices.clear();
    }
}
