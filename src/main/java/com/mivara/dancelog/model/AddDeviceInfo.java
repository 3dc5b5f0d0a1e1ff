/*
 * Holds a single device_id as a long, which is 0 until assigned.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class AddDeviceInfo implements Serializable {

    public long device_id;
}
