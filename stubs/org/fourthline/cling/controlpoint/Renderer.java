/*
 * Part of the Cling stand-in (org.fourthline.cling, not served by any registry): a TV on the LAN.
 * A media renderer that the system property "cling.renderers" names (comma-separated friendly
 * names); a search finds it. Its AVTransport and RenderingControl actions do what a TV does with
 * them and keep the state they set (the URI, the transport state, the position, volume and mute),
 * which it sends to its subscribers as LastChange events. It shows no picture.
 */
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Renderer extends RemoteDevice {

    public static final String PROPERTY = "cling.renderers";

    private final Service avTransport;
    private final Service renderingControl;
    private final List<SubscriptionCallback> subscribers = new ArrayList<>();
    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private String relTime = "00:00:00";
    private int volume = 50;
    private boolean mute;

    private Renderer(String name, Service avTransport, Service renderingControl) {
        super(new DeviceDetails(name), new DeviceType("schemas-upnp-org", "MediaRenderer"), avTransport, renderingControl);
        this.avTransport = avTransport;
        this.renderingControl = renderingControl;
    }

    /** The renderers the setting names, as a search finds them. */
    public static List<Renderer> named() {
        List<Renderer> list = new ArrayList<>();
        for (String name : System.getProperty(PROPERTY, "").split(",")) {
            if (name.trim().isEmpty()) continue;
            list.add(new Renderer(name.trim(),
                    new Service(new ServiceType("schemas-upnp-org", "AVTransport"),
                            "SetAVTransportURI", "Play", "Pause", "Stop", "Seek", "GetPositionInfo"),
                    new Service(new ServiceType("schemas-upnp-org", "RenderingControl"),
                            "SetVolume", "GetVolume", "SetMute")));
        }
        return list;
    }

    public boolean owns(Service service) {
        return service == avTransport || service == renderingControl;
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    public synchronized int getVolume() {
        return volume;
    }

    /** Carries out the action: null when done (outputs set on the invocation), else the error. */
    public String invoke(ActionInvocation invocation) {
        String error;
        synchronized (this) {
            error = apply(invocation);
        }
        if (error == null) notifySubscribers(invocation.getAction().getService());
        return error;
    }

    private String apply(ActionInvocation invocation) {
        switch (invocation.getAction().getName()) {
            case "SetAVTransportURI":
                String next = invocation.getInput("CurrentURI");
                if (next == null || next.isEmpty()) return "No URI";
                uri = next;
                transportState = "STOPPED";
                relTime = "00:00:00";
                return null;
            case "Play":
                if (uri == null) return "Transition not available: no media";
                transportState = "PLAYING";
                return null;
            case "Pause":
                if (!"PLAYING".equals(transportState)) return "Transition not available: not playing";
                transportState = "PAUSED_PLAYBACK";
                return null;
            case "Stop":
                if (uri == null) return "Transition not available: no media";
                transportState = "STOPPED";
                relTime = "00:00:00";
                return null;
            case "Seek":
                if (uri == null) return "Transition not available: no media";
                // The Unit input is never read, so any Target, such as "00:01:30", is stored as
                // the position exactly as given; a UPnP renderer interprets the target according
                // to its Unit, such as REL_TIME.
                relTime = invocation.getInput("Target");
                return null;
            case "GetPositionInfo":
                // The position stays where the last Seek, Stop or URI change left it, even while
                // PLAYING, whereas a TV's RelTime advances as the media plays.
                invocation.setOutput("RelTime", relTime);
                invocation.setOutput("TrackURI", uri == null ? "" : uri);
                return null;
            case "SetVolume":
                try {
                    // Any integer is stored here, including negative values or values above 100,
                    // and the Channel and InstanceID inputs are not read; a UPnP RenderingControl
                    // rejects volumes outside its declared range.
                    volume = Integer.parseInt(invocation.getInput("DesiredVolume"));
                } catch (NumberFormatException e) {
                    return "Invalid volume";
                }
                return null;
            case "GetVolume":
                invocation.setOutput("CurrentVolume", String.valueOf(volume));
                return null;
            case "SetMute":
                mute = "1".equals(invocation.getInput("DesiredMute"));
                return null;
            default:
                return "Invalid action";
        }
    }

    /** Subscribes to a service of this renderer: established, then the current state. */
    public void subscribe(SubscriptionCallback callback) {
        synchronized (this) {
            subscribers.add(callback);
        }
        GENASubscription now = event(callback.getService());
        callback.established(now);
        callback.eventReceived(now);
    }

    public synchronized void unsubscribe(SubscriptionCallback callback) {
        subscribers.remove(callback);
    }

    private void notifySubscribers(Service service) {
        List<SubscriptionCallback> targets = new ArrayList<>();
        synchronized (this) {
            for (SubscriptionCallback s : subscribers) if (s.getService() == service) targets.add(s);
        }
        for (SubscriptionCallback s : targets) s.eventReceived(event(service));
    }

    private synchronized GENASubscription event(Service service) {
        String values = service == avTransport
                ? "<TransportState val=\"" + transportState + "\"/><AVTransportURI val=\"" + (uri == null ? "" : uri) + "\"/>"
                : "<Volume channel=\"Master\" val=\"" + volume + "\"/><Mute channel=\"Master\" val=\"" + (mute ? 1 : 0) + "\"/>";
        Map<String, StateVariableValue> current = Collections.singletonMap("LastChange", new StateVariableValue(
                "<Event><InstanceID val=\"0\">" + values + "</InstanceID></Event>"));
        return new GENASubscription() {
            @Override
            public Map<String, StateVariableValue> getCurrentValues() {
                return current;
            }
        };
    }
}
