/*
 * Stand-in for Cling's control point (org.fourthline.cling.controlpoint.ControlPointImpl, not
 * served by any registry). There is no LAN: a search finds the renderers that the system property
 * "cling.renderers" names (Renderer), actions and subscriptions go to them; a device that
 * is not known fails as unreachable, through the callback's failure method.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

public class ControlPointImpl implements ControlPoint {

    private static final String NO_NETWORK = "No UPnP network: the device cannot be reached";

    private final Registry registry;

    public ControlPointImpl(Registry registry) {
        this.registry = registry;
    }

    @Override
    public void search() {
        registry.search();
    }

    @Override
    public void execute(ActionCallback callback) {
        Renderer renderer = registry.rendererOf(callback.getActionInvocation().getAction().getService());
        String error = renderer == null ? NO_NETWORK : renderer.invoke(callback.getActionInvocation());
        if (error == null) {
            callback.success(callback.getActionInvocation());
        } else {
            callback.failure(callback.getActionInvocation(), null, error);
        }
    }

    @Override
    public void execute(SubscriptionCallback callback) {
        Renderer renderer = registry.rendererOf(callback.getService());
        if (renderer == null) {
            callback.failed(null, null, null, NO_NETWORK);
            return;
        }
        callback.subscribedTo(renderer);
        renderer.subscribe(callback);
    }
}
