/*
 * Wraps a list of DeviceInfo entries; the list is null until assigned.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class DeviceList implements Serializable {

    public List<DeviceInfo> list;


}
