/*
 * Extends IDLNAManager with setters that inject a device manager and a Cling UPnP service, and
 * exposes the Cling registry.
 */
package com.mivara.dancelog.tv.service.manager;

import com.mivara.dancelog.tv.service.ClingUpnpService;

import org.fourthline.cling.registry.Registry;

public interface IClingManager extends IDLNAManager {

    void setDeviceManager(IDeviceManager deviceManager);

    void setUpnpService(ClingUpnpService upnpService);

    Registry getRegistry();

}
