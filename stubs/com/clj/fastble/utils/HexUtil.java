/*
 * Stand-in for FastBle's hex helper (com.clj.fastble, not served by any registry): bytes to
 * lower-case hex text and back.
 */
package com.clj.fastble.utils;

public class HexUtil {

    /** E.g. {0x01, 0x00, 0x3c} gives "01003c", or "01 00 3c" with addSpace; null or empty gives null. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null || data.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** E.g. "01" or "0A3c" gives {0x01} or {0x0a, 0x3c}; null or empty gives null. */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            return null;
        }
        if (hexString.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex text needs an even number of digits: " + hexString);
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hexString.charAt(2 * i), 16);
            int low = Character.digit(hexString.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex text: " + hexString);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
