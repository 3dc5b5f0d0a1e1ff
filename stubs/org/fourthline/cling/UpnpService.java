/*
 * Stand-in for Cling's UPnP stack (org.fourthline.cling.UpnpService, not served by any registry):
 * the registry of discovered devices and the control point that searches and sends actions.
 */
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface UpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();

    void shutdown();
}
