package com.mivara.dancelog.tv.service.manager;

import android.content.Context;

import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.tv.entity.IDevice;
import com.mivara.dancelog.tv.service.ClingUpnpService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.registry.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shared entry to DLNA casting. A cast screen binds ClingUpnpService, then gives the service and a
 * DeviceManager to this singleton; until then there is no registry and no device.
 */
public class ClingManager implements IClingManager {

    //投屏设备（DMR）和它的两个服务
    public static final DeviceType DMR_DEVICE_TYPE = new DeviceType("schemas-upnp-org", "MediaRenderer");
    public static final ServiceType AV_TRANSPORT_SERVICE = new ServiceType("schemas-upnp-org", "AVTransport");
    public static final ServiceType RENDERING_CONTROL_SERVICE = new ServiceType("schemas-upnp-org", "RenderingControl");

    private ClingUpnpService upnpService;
    private IDeviceManager deviceManager;

    private ClingManager() {
    }

    private static class SingletonHolder {
        private static final ClingManager instance = new ClingManager();
    }

    public static ClingManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void setUpnpService(ClingUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    @Override
    public void setDeviceManager(IDeviceManager deviceManager) {
        // A manager that is replaced ends its subscriptions first.
        if (this.deviceManager != null && this.deviceManager != deviceManager) {
            this.deviceManager.destroy();
        }
        this.deviceManager = deviceManager;
    }

    /**
     * Null while the UPnP service is not bound.
     */
    @Override
    public Registry getRegistry() {
        return upnpService == null ? null : upnpService.getRegistry();
    }

    /**
     * Null while the UPnP service is not bound.
     */
    public ControlPoint getControlPoint() {
        return upnpService == null ? null : upnpService.getControlPoint();
    }

    @Override
    public void searchDevices() {
        if (upnpService != null) {
            upnpService.getControlPoint().search();
        }
    }

    @Override
    public Collection<ClingDevice> getDmrDevices() {
        if (upnpService == null) {
            return null;
        }
        List<ClingDevice> list = new ArrayList<>();
        for (Device device : upnpService.getRegistry().getDevices(DMR_DEVICE_TYPE)) {
            list.add(new ClingDevice(device));
        }
        return list;
    }

    @Override
    public void setSelectedDevice(IDevice device) {
        if (deviceManager != null) {
            deviceManager.setSelectedDevice(device);
        }
    }

    @Override
    public IDevice getSelectedDevice() {
        return deviceManager == null ? null : deviceManager.getSelectedDevice();
    }

    @Override
    public void cleanSelectedDevice() {
        IDeviceManager manager = deviceManager;
        if (manager != null) {
            manager.cleanSelectedDevice();
        }
    }

    @Override
    public void registerAVTransport(Context context) {
        if (deviceManager != null) {
            deviceManager.registerAVTransport(context);
        }
    }

    @Override
    public void registerRenderingControl(Context context) {
        if (deviceManager != null) {
            deviceManager.registerRenderingControl(context);
        }
    }

    /**
     * Ends the subscriptions and forgets the device manager and the service; the service itself
     * stops when the screen unbinds it.
     */
    @Override
    public void destroy() {
        if (deviceManager != null) {
            deviceManager.destroy();
            deviceManager = null;
        }
        upnpService = null;
    }
}
