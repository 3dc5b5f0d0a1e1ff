/*
 * Holds the device chosen for casting and, through a private SubscriptionControl, at most one
 * AVTransport and one RenderingControl event subscription on it. Selecting a different device, or
 * clearing the selection, ends both subscriptions; callers must subscribe again by calling the
 * register methods after selecting. readLastChange parses AVTransport events from their LastChange
 * XML, and the state found becomes an in-app broadcast, while RenderingControl events are only
 * logged. Subscriptions start on ClingManager's control point, so nothing is subscribed while the
 * UPnP service is unbound.
 */
package com.mivara.dancelog.tv.service.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivara.dancelog.tv.control.ISubscriptionControl;
import com.mivara.dancelog.tv.entity.IDevice;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ServiceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the selected renderer and its event subscriptions. AVTransport state changes are
 * broadcast (in this app only) as com.mivara.dancelog.action.playing / paused_playback / stopped /
 * transitioning, which the cast screens listen for.
 */
public class DeviceManager implements IDeviceManager {

    private static final String TAG = "DeviceManager";
    //订阅时长（秒），到期由 UPnP 栈续订
    private static final int SUBSCRIPTION_DURATION = 600;

    /**
     * Null when nothing is selected; both register methods refuse to subscribe without it.
     */
    private IDevice selectedDevice;
    private final SubscriptionControl subscriptionControl = new SubscriptionControl();

    @Override
    public void setSelectedDevice(IDevice device) {
        // Events of the previous device are no longer wanted.
        if (selectedDevice != null && !selectedDevice.equals(device)) {
            // An equal device, one wrapping the same Cling object, keeps its subscriptions.
            // Starting from null ends nothing, since no subscription exists without a selected
            // device.
            subscriptionControl.destroy();
        }
        // No subscription is made here; the caller must call the register methods for the new
        // device.
        selectedDevice = device;
    }

    @Override
    public IDevice getSelectedDevice() {
        return selectedDevice;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void registerAVTransport(Context context) {
        if (selectedDevice == null) {
            Log.w(TAG, "registerAVTransport: no device selected");
            return;
        }
        // Any earlier AVTransport subscription is ended inside, so calling this again replaces it
        // rather than adding a second one.
        subscriptionControl.registerAVTransport(selectedDevice, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void registerRenderingControl(Context context) {
        if (selectedDevice == null) {
            Log.w(TAG, "registerRenderingControl: no device selected");
            return;
        }
        subscriptionControl.registerRenderingControl(selectedDevice, context);
    }

    @Override
    public void cleanSelectedDevice() {
        // Both subscriptions are ended before the device reference is dropped.
        subscriptionControl.destroy();
        selectedDevice = null;
    }

    @Override
    public void destroy() {
        // Nothing is made unusable, so a later selection and register start afresh.
        cleanSelectedDevice();
    }

    /**
     * The value of a variable in a LastChange event, e.g. PLAYING from
     * {@code <TransportState val="PLAYING"/>}; null if the event does not carry it.
     */
    static String readLastChange(GENASubscription subscription, String variable) {
        // getCurrentValues maps state variable names to their values, and LastChange holds the
        // renderer's event XML as text.
        StateVariableValue lastChange = (StateVariableValue) subscription.getCurrentValues().get("LastChange");
        if (lastChange == null || lastChange.getValue() == null) {
            return null;
        }
        // The name must be followed by a word boundary, so Volume does not match VolumeDB, and val
        // must be an attribute of that same tag. For example, with Volume and <Volume
        // channel="Master" val="35"/>, group 1 is 35. Only the first match counts, so when several
        // channels are listed the first one wins.
        Matcher matcher = Pattern.compile("<" + variable + "\\b[^>]*\\bval=\"([^\"]*)\"")
                .matcher(lastChange.getValue().toString());
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * One AVTransport and one RenderingControl subscription at a time, each for the device it was
     * registered with.
     */
    private static class SubscriptionControl implements ISubscriptionControl<Device> {

        /**
         * Null when no subscription of that kind is open. Register and destroy null or replace the
         * field after ending a callback, so this class ends each callback at most once.
         */
        private SubscriptionCallback avTransportSubscription;
        private SubscriptionCallback renderingControlSubscription;

        @Override
        public void registerAVTransport(IDevice<Device> device, Context context) {
            if (avTransportSubscription != null) {
                avTransportSubscription.end();
            }
            Service service = findService(device, ClingManager.AV_TRANSPORT_SERVICE);
            ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
            if (service == null || controlPoint == null) {
                // Cleared so that destroy does not end the callback ended above a second time.
                avTransportSubscription = null;
                return;
            }
            // Keeps the application context, so the long-lived subscription holds no reference to
            // the screen that registered it.
            avTransportSubscription = new AVTransportSubscriptionCallback(service, context.getApplicationContext());
            // Runs asynchronously; the outcome arrives later in established or failed.
            controlPoint.execute(avTransportSubscription);
        }

        @Override
        public void registerRenderingControl(IDevice<Device> device, Context context) {
            if (renderingControlSubscription != null) {
                renderingControlSubscription.end();
            }
            Service service = findService(device, ClingManager.RENDERING_CONTROL_SERVICE);
            ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
            if (service == null || controlPoint == null) {
                renderingControlSubscription = null;
                return;
            }
            renderingControlSubscription = new RenderingControlSubscriptionCallback(service);
            controlPoint.execute(renderingControlSubscription);
        }

        @Override
        public void destroy() {
            if (avTransportSubscription != null) {
                avTransportSubscription.end();
                avTransportSubscription = null;
            }
            if (renderingControlSubscription != null) {
                renderingControlSubscription.end();
                renderingControlSubscription = null;
            }
        }

        private Service findService(IDevice<Device> device, ServiceType type) {
            // A wrapper holding no Cling device is treated like a device without the service.
            Service service = device.getDevice() == null ? null : device.getDevice().findService(type);
            if (service == null) {
                Log.w(TAG, "device has no " + type);
            }
            return service;
        }
    }

    /**
     * Turns AVTransport TransportState events into the app's transport-state broadcasts.
     */
    private static class AVTransportSubscriptionCallback extends SubscriptionCallback {

        private final Context context;

        AVTransportSubscriptionCallback(Service service, Context context) {
            super(service, SUBSCRIPTION_DURATION);
            this.context = context;
        }

        @Override
        protected void eventReceived(GENASubscription subscription) {
            // Events without TransportState, which carry only other variables, send no broadcast.
            String state = readLastChange(subscription, "TransportState");
            if (state == null) {
                return;
            }
            String action;
            switch (state) {
                case "PLAYING":
                    action = "com.mivara.dancelog.action.playing";
                    break;
                case "PAUSED_PLAYBACK":
                    action = "com.mivara.dancelog.action.paused_playback";
                    break;
                case "STOPPED":
                    action = "com.mivara.dancelog.action.stopped";
                    break;
                case "TRANSITIONING":
                    action = "com.mivara.dancelog.action.transitioning";
                    break;
                default:
                    // e.g. NO_MEDIA_PRESENT: nothing the screens show
                    return;
            }
            Intent intent = new Intent(action);
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        @Override
        protected void failed(GENASubscription subscription, UpnpResponse responseStatus,
                              Exception exception, String defaultMsg) {
            // Failure is only logged and not retried, so no state broadcasts come from this device
            // until registerAVTransport is called again.
            Log.e(TAG, "AVTransport subscription failed: " + defaultMsg);
        }

        @Override
        protected void established(GENASubscription subscription) {
            Log.i(TAG, "AVTransport subscription established");
        }

        @Override
        protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
            Log.i(TAG, "AVTransport subscription ended: " + reason);
        }

        @Override
        protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
            // Skipped events are not fetched again; only their count is logged.
            Log.w(TAG, "AVTransport events missed: " + numberOfMissedEvents);
        }
    }

    /**
     * Follows the renderer's volume and mute changes. The cast screens do not show them, so they
     * are only logged.
     */
    private static class RenderingControlSubscriptionCallback extends SubscriptionCallback {

        RenderingControlSubscriptionCallback(Service service) {
            super(service, SUBSCRIPTION_DURATION);
        }

        @Override
        protected void eventReceived(GENASubscription subscription) {
            // Either value is null when the event does not carry it, and is then logged as null.
            String volume = readLastChange(subscription, "Volume");
            String mute = readLastChange(subscription, "Mute");
            Log.i(TAG, "RenderingControl volume=" + volume + " mute=" + mute);
        }

        @Override
        protected void failed(GENASubscription subscription, UpnpResponse responseStatus,
                              Exception exception, String defaultMsg) {
            // As with AVTransport, a failed subscription is only logged and is not retried.
            Log.e(TAG, "RenderingControl subscription failed: " + defaultMsg);
        }

        @Override
        protected void established(GENASubscription subscription) {
            Log.i(TAG, "RenderingControl subscription established");
        }

        @Override
        protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
            Log.i(TAG, "RenderingControl subscription ended: " + reason);
        }

        @Override
        protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {
            Log.w(TAG, "RenderingControl events missed: " + numberOfMissedEvents);
        }
    }
}
