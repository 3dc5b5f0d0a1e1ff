/*
 * Stand-in for FastBle's scan callback (com.clj.fastble, not served by any registry):
 * onScanStarted, then onLeScan and onScanning for each device found, then onScanFinished with
 * all of them.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Each sighting of a device; does nothing unless overridden. */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
