/*
 * Stand-in for Cling's control point (org.fourthline.cling.controlpoint.ControlPointImpl, not
 * served by any registry). There is no LAN: a search gets no answer, and every action or
 * subscription fails as unreachable, through the callback's failure method.
 */
package org.fourthline.cling.controlpoint;

public class ControlPointImpl implements ControlPoint {

    private static final String NO_NETWORK = "No UPnP network: the device cannot be reached";

    @Override
    public void search() {
        // No device answers, so the registry gets nothing.
    }

    @Override
    public void execute(ActionCallback callback) {
        callback.failure(callback.getActionInvocation(), null, NO_NETWORK);
    }

    @Override
    public void execute(SubscriptionCallback callback) {
        callback.failed(null, null, null, NO_NETWORK);
    }
}
