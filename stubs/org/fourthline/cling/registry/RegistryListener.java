/*
 * Stand-in for Cling's registry listener (org.fourthline.cling, not served by any registry): the
 * type a Registry takes in addListener, told when a device on the network appears or goes away.
 * The stand-in registry never finds a device, so it never calls these.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
