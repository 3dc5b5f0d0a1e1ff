/*
 * Stand-in for FastBle's scanner (com.clj.fastble, not served by any registry). The devices "in
 * range" are the ones the Java system property "fastble.devices" names: comma-separated
 * "name@MAC" entries, optionally "name@MAC@rssi" (signal strength in dBm, 0 when left out), e.g.
 * "DanceLog-01@AA:BB:CC:DD:EE:01@-60". A scan reports onScanStarted, then onLeScan and onScanning
 * for each named device, then onScanFinished with all of them when the scan time is up or the
 * scan is cancelled. Callbacks are posted to the handler the manager gives (main looper).
 */
package com.clj.fastble;

import android.os.Handler;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;

public class BleScanner {
    private static final String DEVICES_PROPERTY = "fastble.devices";
    /** How long one scan lasts before it finishes by itself. */
    private static final long SCAN_TIME_MILLIS = 10000;

    private final Handler handler;
    private final List<BleDevice> results = new ArrayList<>();
    private final Runnable timeUp = () -> stop(true);
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback callback;

    BleScanner(Handler handler) {
        this.handler = handler;
    }

    synchronized BleScanState getScanState() {
        return scanState;
    }

    /** A scan asked for while one runs only gets onScanStarted(false). */
    synchronized void scan(final BleScanCallback scanCallback) {
        if (scanState == BleScanState.STATE_SCANNING) {
            handler.post(() -> scanCallback.onScanStarted(false));
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        callback = scanCallback;
        results.clear();
        handler.post(() -> scanCallback.onScanStarted(true));
        for (final BleDevice bleDevice : namedDevices()) {
            results.add(bleDevice);
            handler.post(() -> {
                scanCallback.onLeScan(bleDevice);
                scanCallback.onScanning(bleDevice);
            });
        }
        handler.postDelayed(timeUp, SCAN_TIME_MILLIS);
    }

    /** Ends a running scan; with report, its callback gets onScanFinished with what was found. */
    synchronized void stop(boolean report) {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        handler.removeCallbacks(timeUp);
        scanState = BleScanState.STATE_IDLE;
        final BleScanCallback scanCallback = callback;
        final List<BleDevice> found = new ArrayList<>(results);
        callback = null;
        results.clear();
        if (report) {
            handler.post(() -> scanCallback.onScanFinished(found));
        }
    }

    /** The named device with this MAC (case ignored), or null when the setting has none. */
    static BleDevice findDevice(String mac) {
        if (mac == null) {
            return null;
        }
        for (BleDevice bleDevice : namedDevices()) {
            if (bleDevice.getMac().equalsIgnoreCase(mac)) {
                return bleDevice;
            }
        }
        return null;
    }

    private static List<BleDevice> namedDevices() {
        List<BleDevice> devices = new ArrayList<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split("@");
            if (parts.length < 2 || parts.length > 3 || parts[1].trim().isEmpty()) {
                throw new IllegalArgumentException(DEVICES_PROPERTY + ": expected name@MAC or name@MAC@rssi, got \"" + entry + "\"");
            }
            int rssi = parts.length == 3 ? Integer.parseInt(parts[2].trim()) : 0;
            devices.add(new BleDevice(parts[0].trim(), parts[1].trim(), rssi));
        }
        return devices;
    }
}
