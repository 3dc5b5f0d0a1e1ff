/*
 * Stand-in for the Cling UPnP/DLNA registry (org.fourthline.cling, not served by any registry):
 * there is no LAN discovery, so a registry starts empty and stays empty. It keeps the listeners
 * it is given; with no device ever found, none of them is called.
 */
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;

public class Registry {

    private final List<RegistryListener> listeners = new ArrayList<>();

    public synchronized void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
