/*
 * Stand-in for Cling's default UPnP stack (org.fourthline.cling.UpnpServiceImpl, not served by any
 * registry). There is no LAN here: the control point's search finds the renderers that the
 * system property "cling.renderers" names, and reaches only those (controlpoint.Renderer).
 */
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.ControlPointImpl;
import org.fourthline.cling.registry.Registry;

public class UpnpServiceImpl implements UpnpService {

    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPointImpl(registry);

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override
    public void shutdown() {
        registry.shutdown();
    }
}
