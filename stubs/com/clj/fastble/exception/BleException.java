/*
 * Stand-in for FastBle's error (com.clj.fastble, not served by any registry): the code and
 * description of a failed Bluetooth operation, handed to the failure callbacks.
 */
package com.clj.fastble.exception;

import java.io.Serializable;

public class BleException implements Serializable {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
