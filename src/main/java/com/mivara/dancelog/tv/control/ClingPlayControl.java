/*
 * Builds UPnP actions for the device selected in ClingManager and runs them on its control point.
 * Each public command calls newInvocation, which resolves the device, service and action and fills
 * InstanceID. The command then adds its own inputs and hands the invocation to execute with a
 * success handler, while execute sends every failure to the same callback. Play, pause and stop
 * record the last confirmed transport command in currentState, and playNew chains
 * SetAVTransportURI into play. The volume and position getters parse one output argument and pass
 * the number to receive.
 */
package com.mivara.dancelog.tv.control;

import com.mivara.dancelog.tv.control.callback.ControlCallback;
import com.mivara.dancelog.tv.control.callback.ControlReceiveCallback;
import com.mivara.dancelog.tv.entity.IDevice;
import com.mivara.dancelog.tv.entity.IResponse;
import com.mivara.dancelog.tv.service.manager.ClingManager;
import com.mivara.dancelog.tv.util.Utils;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;

/**
 * Sends AVTransport / RenderingControl actions to the device selected in ClingManager. With no
 * device selected, no UPnP service bound, or a device without that service or action, the
 * callback's fail is called at once with the reason.
 */
public class ClingPlayControl implements IPlayControl {

    /**
     * Values for currentState. This class stores them only after the device confirms Play, Pause
     * or Stop; setCurrentState can store any int.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;

    // 1 播放中，2 暂停，3 停止；停止时 play 会重新投放地址
    private volatile int currentState = STATE_STOPPED;

    /**
     * Gives the last command confirmed here or the last value passed to setCurrentState, not an
     * event from the renderer, so it can differ from what the device is doing.
     */
    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    @Override
    public void playNew(String url, ControlCallback callback) {
        // If any lookup fails, or SetAVTransportURI itself fails, callback.fail is called and Play
        // is never sent.
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "SetAVTransportURI", callback);
        if (invocation == null) {
            return;
        }
        invocation.setInput("CurrentURI", url);
        // callback.success fires once, from the chained play, so the caller gets one result for
        // both actions. play looks up the selected device again, so a device removed between the
        // two actions gives "No device selected".
        invocation.setInput("CurrentURIMetaData", metadata(url));
        // The new address is set first, then played.
        execute(invocation, callback, result -> play(callback));
    }

    @Override
    public void play(ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "Play", callback);
        if (invocation == null) {
            return;
        }
        // Speed 1 asks for normal-rate playback.
        invocation.setInput("Speed", "1");
        execute(invocation, callback, result -> {
            // The state is stored before callback.success, so a caller that reads getCurrentState
            // inside the callback already sees playing.
            currentState = STATE_PLAYING;
            callback.success(new ClingResponse<>(result));
        });
    }

    @Override
    public void stop(ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "Stop", callback);
        if (invocation == null) {
            return;
        }
        execute(invocation, callback, result -> {
            currentState = STATE_STOPPED;
            callback.success(new ClingResponse<>(result));
        });
    }

    @Override
    public void pause(ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "Pause", callback);
        if (invocation == null) {
            return;
        }
        execute(invocation, callback, result -> {
            currentState = STATE_PAUSED;
            callback.success(new ClingResponse<>(result));
        });
    }

    /**
     * @param position 从开头起的毫秒数
     */
    @Override
    public void seek(int position, ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "Seek", callback);
        if (invocation == null) {
            return;
        }
        invocation.setInput("Unit", "REL_TIME");
        // position is in milliseconds; Utils.getStringTime turns it into the time text that the
        // REL_TIME unit takes as a target.
        invocation.setInput("Target", Utils.getStringTime(position));
        execute(invocation, callback, result -> callback.success(new ClingResponse<>(result)));
    }

    @Override
    public void setVolume(int volume, ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.RENDERING_CONTROL_SERVICE, "SetVolume", callback);
        if (invocation == null) {
            return;
        }
        invocation.setInput("Channel", "Master");
        // The volume is sent as decimal text without a range check, e.g. 35 becomes "35", so the
        // renderer decides what it accepts.
        invocation.setInput("DesiredVolume", String.valueOf(volume));
        execute(invocation, callback, result -> callback.success(new ClingResponse<>(result)));
    }

    /**
     * receive gets the volume as an Integer.
     */
    @Override
    public void getVolume(ControlReceiveCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.RENDERING_CONTROL_SERVICE, "GetVolume", callback);
        if (invocation == null) {
            return;
        }
        invocation.setInput("Channel", "Master");
        execute(invocation, callback, result -> {
            // Cling returns the output as a typed value. String.valueOf followed by parseInt turns
            // e.g. 35 into Integer 35, and non-numeric text reaches fail instead of escaping on
            // the UPnP thread.
            ActionArgumentValue volume = result.getOutput("CurrentVolume");
            if (volume == null) {
                callback.fail(new ClingResponse<>("No CurrentVolume in the answer"));
                return;
            }
            try {
                callback.receive(new ClingResponse<>(Integer.parseInt(String.valueOf(volume.getValue()))));
            } catch (NumberFormatException e) {
                callback.fail(new ClingResponse<>("Bad CurrentVolume: " + volume.getValue()));
            }
        });
    }

    @Override
    public void setMute(boolean desiredMute, ControlCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.RENDERING_CONTROL_SERVICE, "SetMute", callback);
        if (invocation == null) {
            return;
        }
        invocation.setInput("Channel", "Master");
        // The boolean is sent as "1" or "0", the form UPnP uses for boolean arguments.
        invocation.setInput("DesiredMute", desiredMute ? "1" : "0");
        execute(invocation, callback, result -> callback.success(new ClingResponse<>(result)));
    }

    /**
     * receive gets the current position (RelTime) in milliseconds, as an Integer.
     */
    @Override
    public void getPositionInfo(ControlReceiveCallback callback) {
        ActionInvocation invocation = newInvocation(ClingManager.AV_TRANSPORT_SERVICE, "GetPositionInfo", callback);
        if (invocation == null) {
            return;
        }
        execute(invocation, callback, result -> {
            ActionArgumentValue relTime = result.getOutput("RelTime");
            if (relTime == null) {
                callback.fail(new ClingResponse<>("No RelTime in the answer"));
                return;
            }
            try {
                // Utils.getIntTime converts the RelTime text to milliseconds. A
                // NumberFormatException from that conversion is reported through fail; no other
                // exception is caught here.
                callback.receive(new ClingResponse<>(Utils.getIntTime(String.valueOf(relTime.getValue()))));
            } catch (NumberFormatException e) {
                // e.g. "NOT_IMPLEMENTED"
                callback.fail(new ClingResponse<>("Bad RelTime: " + relTime.getValue()));
            }
        });
    }

    /**
     * The action on the selected device's service, with InstanceID 0; null after reporting the
     * reason to callback.fail.
     */
    private ActionInvocation newInvocation(ServiceType serviceType, String actionName, ControlCallback callback) {
        // The checks run in the order device, service, action, and the first missing one is the
        // reason reported. A selected IDevice whose wrapped object is null or not a Cling Device
        // counts as no device.
        IDevice selected = ClingManager.getInstance().getSelectedDevice();
        if (selected == null || !(selected.getDevice() instanceof Device)) {
            callback.fail(new ClingResponse<>("No device selected"));
            return null;
        }
        Service service = ((Device) selected.getDevice()).findService(serviceType);
        if (service == null) {
            callback.fail(new ClingResponse<>("Device has no " + serviceType));
            return null;
        }
        Action action = service.getAction(actionName);
        if (action == null) {
            callback.fail(new ClingResponse<>("Device does not support " + actionName));
            return null;
        }
        ActionInvocation invocation = new ActionInvocation(action);
        // InstanceID 0 is the default instance that AVTransport and RenderingControl actions
        // address. It is set here so that no command has to add it.
        invocation.setInput("InstanceID", "0");
        return invocation;
    }

    /**
     * Runs the invocation asynchronously on Cling's control point, so onSuccess runs on the UPnP
     * stack's thread and Cling's default message goes to callback.fail. With no bound service,
     * fail is called at once on the caller's thread.
     */
    private void execute(ActionInvocation invocation, ControlCallback callback, OnSuccess onSuccess) {
        ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
        if (controlPoint == null) {
            callback.fail(new ClingResponse<>("UPnP service not bound"));
            return;
        }
        controlPoint.execute(new ActionCallback(invocation) {
            @Override
            public void success(ActionInvocation result) {
                onSuccess.onSuccess(result);
            }

            @Override
            public void failure(ActionInvocation result, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(defaultMsg));
            }
        });
    }

    /**
     * Minimal DIDL-Lite description of the media, which many renderers require with the URI.
     */
    private static String metadata(String url) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>video</dc:title>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/*:*\">" + escapeXml(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    /**
     * & is replaced first so the & of the entities added afterwards is not escaped again; e.g.
     * a?x=1&y=<2> becomes a?x=1&amp;y=&lt;2&gt;. A null URL gives an empty res element.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Lambda target that lets each command supply its own handling of a successful result, while
     * execute keeps one shared failure path.
     */
    private interface OnSuccess {
        void onSuccess(ActionInvocation result);
    }

    /**
     * Holds whatever the call produced: the ActionInvocation on success, a String reason on
     * failure, or an Integer for receive.
     */
    private static class ClingResponse<T> implements IResponse<T> {

        private final T response;

        ClingResponse(T response) {
            this.response = response;
        }

        @Override
        public T getResponse() {
            return response;
        }
    }
}
