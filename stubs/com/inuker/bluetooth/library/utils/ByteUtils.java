// Replaces BluetoothKit's ByteUtils: hex text to bytes ("01 03 ..." with or without spaces) and back (upper case, no spaces).
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    public static byte[] stringToBytes(String text) {
        String hex = text.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
