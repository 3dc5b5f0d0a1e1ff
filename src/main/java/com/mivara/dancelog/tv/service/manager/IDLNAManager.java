package com.mivara.dancelog.tv.service.manager;

import android.content.Context;

import com.mivara.dancelog.tv.entity.ClingDevice;
import com.mivara.dancelog.tv.entity.IDevice;

import java.util.Collection;

/**
 * Casting to a DLNA renderer: search, the renderers found, the selected one and its event
 * subscriptions.
 */
public interface IDLNAManager {

    /**
     * Starts a search; renderers that answer arrive through the registry listener.
     */
    void searchDevices();

    /**
     * The media renderers known now; null while the UPnP service is not bound.
     */
    Collection<ClingDevice> getDmrDevices();

    void setSelectedDevice(IDevice device);

    IDevice getSelectedDevice();

    void cleanSelectedDevice();

    void registerAVTransport(Context context);

    void registerRenderingControl(Context context);

    void destroy();
}
