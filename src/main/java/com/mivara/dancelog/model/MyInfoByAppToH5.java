/*
 * Bundles a token and a device-connection string, both given to the only constructor. The fields
 * are public and can change afterwards.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class MyInfoByAppToH5 implements Serializable {

    public String token;
    public String existDeviceConnect;

    public MyInfoByAppToH5(String token, String existDeviceConnect) {
        this.token = token;
        this.existDeviceConnect = existDeviceConnect;
    }
}
