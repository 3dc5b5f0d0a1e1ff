/*
 * Stand-in for the FastBle Bluetooth LE library (com.clj.fastble, not served by any registry).
 * There is no radio: a scan finds the devices that the Java system property "fastble.devices"
 * names (see BleScanner), connecting succeeds for those and fails for any other MAC, and notify /
 * write succeed on a connected device. A connected device has a GATT with the shoe's service
 * (see ShoeGatt); once notifications are on, a command written to it is answered with a
 * notification holding the workout counts that the system property "fastble.data" names for that
 * shoe. Without such counts nothing ever arrives. Every callback is posted to the main looper.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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
            Connection connection = new Connection(bleDevice, callback, ShoeGatt.open(bleDevice.getMac()));
            synchronized (connections) {
                connections.put(key(bleDevice), connection);
            }
            callback.onConnectSuccess(bleDevice, connection.gatt, BluetoothGatt.GATT_SUCCESS);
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

    /** The GATT of a connected device, else null. */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connection(bleDevice);
        return connection == null ? null : connection.gatt;
    }

    /** Turns notifications of that characteristic on for a connected device; answers to later writes arrive there. */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        final Connection connection = connection(bleDevice);
        final BluetoothGattCharacteristic characteristic = connection == null ? null : ShoeGatt.find(connection.gatt, uuidService, uuidNotify);
        if (characteristic == null) {
            handler.post(() -> callback.onNotifyFailure(new BleException(ERROR_CODE_OTHER,
                    connection == null ? "This device is not connected" : "No characteristic " + uuidNotify)));
            return;
        }
        handler.post(() -> {
            connection.notifyCharacteristic = characteristic;
            connection.notifyCallback = callback;
            callback.onNotifySuccess();
        });
    }

    /** Accepts the bytes for a connected device and reports them written as one packet. */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "The data to write is empty")));
            return;
        }
        final Connection connection = connection(bleDevice);
        if (connection == null) {
            handler.post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "This device is not connected")));
            return;
        }
        handler.post(() -> {
            callback.onWriteSuccess(1, 1, data);
            // The shoe answers the command on the characteristic whose notifications are on.
            final byte[] answer = ShoeGatt.answer(bleDevice.getMac(), data);
            if (answer != null && connection.notifyCallback != null) {
                connection.notifyCharacteristic.setValue(answer);
                connection.notifyCallback.onCharacteristicChanged(answer);
            }
        });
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

    private Connection connection(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(key(bleDevice));
        }
    }

    private static class Connection {
        final BleDevice bleDevice;
        final BleGattCallback callback;
        final BluetoothGatt gatt;
        BluetoothGattCharacteristic notifyCharacteristic;
        BleNotifyCallback notifyCallback;

        Connection(BleDevice bleDevice, BleGattCallback callback, BluetoothGatt gatt) {
            this.bleDevice = bleDevice;
            this.callback = callback;
            this.gatt = gatt;
        }
    }
}
