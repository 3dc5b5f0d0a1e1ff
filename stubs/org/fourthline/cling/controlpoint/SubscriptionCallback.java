/*
 * Stand-in for Cling's GENA subscription callback
 * (org.fourthline.cling.controlpoint.SubscriptionCallback, not served by any registry): a
 * subscription to a device service's evented state variables (a Renderer's, in this stand-in).
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class SubscriptionCallback {

    protected final Service service;
    protected final int requestedDurationSeconds;

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        this.requestedDurationSeconds = requestedDurationSeconds;
    }

    public Service getService() {
        return service;
    }

    private Renderer renderer;

    synchronized void subscribedTo(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Ends the subscription: no more events come. */
    public synchronized void end() {
        if (renderer != null) {
            renderer.unsubscribe(this);
            renderer = null;
        }
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus,
                                   Exception exception, String defaultMsg);

    protected abstract void established(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason,
                                  UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
