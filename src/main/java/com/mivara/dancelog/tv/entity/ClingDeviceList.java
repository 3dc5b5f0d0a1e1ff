package com.mivara.dancelog.tv.entity;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The renderers currently known, shared by the cast screens. BrowseRegistryListener keeps it up to
 * date as devices come and go; a screen replaces it after a refresh and clears it on destroy.
 */
public class ClingDeviceList {

    private final List<ClingDevice> clingDeviceList = new ArrayList<>();

    private ClingDeviceList() {
    }

    private static class SingletonHolder {
        private static final ClingDeviceList instance = new ClingDeviceList();
    }

    public static ClingDeviceList getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces the list; null empties it.
     */
    public synchronized void setClingDeviceList(Collection<ClingDevice> list) {
        clingDeviceList.clear();
        if (list != null) {
            clingDeviceList.addAll(list);
        }
    }

    /**
     * The wrapper already held for this Cling device, or a new one added to the list.
     */
    public synchronized ClingDevice getClingDevice(Device device) {
        for (ClingDevice clingDevice : clingDeviceList) {
            if (clingDevice.getDevice() == device) {
                return clingDevice;
            }
        }
        ClingDevice clingDevice = new ClingDevice(device);
        clingDeviceList.add(clingDevice);
        return clingDevice;
    }

    public synchronized void removeDevice(ClingDevice device) {
        clingDeviceList.remove(device);
    }

    public synchronized void destroy() {
        clingDeviceList.clear();
    }
}
