/*
 * Stand-in for Cling's registry listener (org.fourthline.cling, not served by any registry): the
 * type a Registry takes in addListener, told when a device on the network appears or goes away.
 * The stand-in registry calls them for the renderers a search finds (Renderer).
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
