/*
 * Part of the stand-in for FastBle (com.clj.fastble, not served by any registry): the GATT side of
 * a connected shoe, which no radio gives here. Its service 88990001-e966 holds the write
 * characteristic 88990002 and the notify characteristic 88990003. A command written to it is
 * answered from the workout counts that the Java system property "fastble.data" names for the
 * shoe: comma-separated "MAC@seconds@jumps@battery@maxAcceleration@explosiveMoves" entries (all
 * whole numbers; the maximum acceleration in hundredths of G), e.g.
 * "AA:BB:CC:DD:EE:01@1500@420@80@312@9". The answers: 01 the seconds danced (2 bytes), 02 the
 * jumps (2 bytes), 03 the battery in percent (1 byte), 04 the maximum acceleration and the moves
 * over 0.2 G (2 bytes each), 06 the acknowledgement. A shoe without counts, or any other command,
 * gets no answer.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

final class ShoeGatt {
    private static final String DATA_PROPERTY = "fastble.data";
    private static final String UUID_SUFFIX = "-e966-1000-8000-00805f9b34fb";

    private ShoeGatt() {
    }

    /** A GATT for the shoe with this MAC, its service discovered; null where the host has no Bluetooth adapter. */
    static BluetoothGatt open(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }
        BluetoothGatt gatt = adapter.getRemoteDevice(mac.toUpperCase()).connectGatt(null, false, new BluetoothGattCallback() {
        });
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("88990001" + UUID_SUFFIX),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("88990002" + UUID_SUFFIX),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("88990003" + UUID_SUFFIX),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        // The GATT lists what its host (Robolectric's Bluetooth shadow) was told the device offers.
        try {
            Object host = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, gatt);
            host.getClass().getMethod("addDiscoverableService", BluetoothGattService.class).invoke(host, service);
        } catch (ReflectiveOperationException e) {
            return gatt; // no such host: the GATT shows no service
        }
        gatt.discoverServices();
        return gatt;
    }

    /** The characteristic of that service (UUIDs as text), or null. */
    static BluetoothGattCharacteristic find(BluetoothGatt gatt, String uuidService, String uuidCharacteristic) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    /** The shoe's answer to command, or null when it gives none. */
    static byte[] answer(String mac, byte[] command) {
        int[] counts = counts(mac);
        if (counts == null || command.length != 1) {
            return null;
        }
        switch (command[0]) {
            case 0x01:
                return new byte[]{0x01, (byte) (counts[0] >> 8), (byte) counts[0]};
            case 0x02:
                return new byte[]{0x02, (byte) (counts[1] >> 8), (byte) counts[1]};
            case 0x03:
                return new byte[]{0x03, (byte) counts[2]};
            case 0x04:
                return new byte[]{0x04, (byte) (counts[3] >> 8), (byte) counts[3], (byte) (counts[4] >> 8), (byte) counts[4]};
            case 0x06:
                return new byte[]{0x06};
            default:
                return null;
        }
    }

    /** The five counts the setting names for mac (case ignored), or null. */
    private static int[] counts(String mac) {
        for (String entry : System.getProperty(DATA_PROPERTY, "").split(",")) {
            String[] parts = entry.trim().split("@");
            if (parts.length < 2 || !parts[0].trim().equalsIgnoreCase(mac)) {
                continue;
            }
            if (parts.length != 6) {
                throw new IllegalArgumentException(DATA_PROPERTY + ": expected MAC@seconds@jumps@battery@maxAcceleration@explosiveMoves, got \"" + entry + "\"");
            }
            int[] counts = new int[5];
            for (int i = 0; i < 5; i++) {
                counts[i] = Integer.parseInt(parts[i + 1].trim());
            }
            return counts;
        }
        return null;
    }
}
