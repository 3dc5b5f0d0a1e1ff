/*
 * Stand-in for the FastBle Bluetooth LE library (com.clj.fastble, not served by any registry).
 * There is no radio: a scan finds the devices that the Java system property "fastble.devices"
 * names (see BleScanner), connecting succeeds for those and fails for any other MAC, and notify /
 * write succeed on a connected device. No GATT exists, so getBluetoothGatt returns null and no
 * data ever arrives from a device. Every callback is posted to the main looper.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BleManager {
    /** Code of every failure this stand-in reports (not a GATT status, not a timeout). */
    private static final int ERROR_CODE_OTHER = 102;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleScanner bleScanner = new BleScanner(handler);
    /** Connected devices by MAC, each with the callback its connect call gave. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public BleScanner getBleScanner() {
        return bleScanner;
    }

    public BleScanState getScanSate() {
        return bleScanner.getScanState();
    }

    public void scan(BleScanCallback callback) {
        bleScanner.scan(callback);
    }

    /** Ends a running scan early; its onScanFinished still comes, with what was found. */
    public void cancelScan() {
        bleScanner.stop(true);
    }

    /**
     * Reports onStartConnect, then onConnectSuccess for a device the setting names (there is no
     * GATT, so gatt is null) or onConnectFail for any other MAC.
     */
    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        handler.post(callback::onStartConnect);
        if (bleDevice == null || BleScanner.findDevice(bleDevice.getMac()) == null) {
            final String mac = bleDevice == null ? null : bleDevice.getMac();
            handler.post(() -> callback.onConnectFail(
                    new BleException(ERROR_CODE_OTHER, "No device with MAC " + mac + " is in range")));
            return;
        }
        handler.post(() -> {
            synchronized (connections) {
                connections.put(key(bleDevice), new Connection(bleDevice, callback));
            }
            callback.onConnectSuccess(bleDevice, null, BluetoothGatt.GATT_SUCCESS);
        });
    }

    public boolean isConnected(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return false;
        }
        synchronized (connections) {
            return connections.containsKey(key(bleDevice));
        }
    }

    /** There is no Bluetooth stack, so no device ever has a GATT. */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return null;
    }

    /** Turns notifications on for a connected device; nothing is ever received afterwards. */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        if (!isConnected(bleDevice)) {
            handler.post(() -> callback.onNotifyFailure(new BleException(ERROR_CODE_OTHER, "This device is not connected")));
            return;
        }
        handler.post(callback::onNotifySuccess);
    }

    /** Accepts the bytes for a connected device and reports them written as one packet. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "The data to write is empty")));
            return;
        }
        if (!isConnected(bleDevice)) {
            handler.post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "This device is not connected")));
            return;
        }
        handler.post(() -> callback.onWriteSuccess(1, 1, data));
    }

    /** Drops every connection; each one's callback gets onDisConnected as an active disconnect. */
    public void disconnectAllDevice() {
        final ArrayList<Connection> dropped;
        synchronized (connections) {
            dropped = new ArrayList<>(connections.values());
            connections.clear();
        }
        for (final Connection connection : dropped) {
            handler.post(() -> connection.callback.onDisConnected(true, connection.bleDevice, null, 0));
        }
    }

    /** Stops the scan and drops connections without reporting, and cancels callbacks not yet delivered. */
    public void destroy() {
        bleScanner.stop(false);
        synchronized (connections) {
            connections.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private static String key(BleDevice bleDevice) {
        return bleDevice.getMac().toUpperCase();
    }

    private static class Connection {
        final BleDevice bleDevice;
        final BleGattCallback callback;

        Connection(BleDevice bleDevice, BleGattCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }
    }
}
