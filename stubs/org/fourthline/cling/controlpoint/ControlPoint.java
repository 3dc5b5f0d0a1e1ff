/*
 * Stand-in for Cling's control point (org.fourthline.cling.controlpoint.ControlPoint, not served by
 * any registry): searches the network for devices and sends actions and subscriptions to them.
 */
package org.fourthline.cling.controlpoint;

public interface ControlPoint {

    void search();

    void execute(ActionCallback callback);

    void execute(SubscriptionCallback callback);
}
