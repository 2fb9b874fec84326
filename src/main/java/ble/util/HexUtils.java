/*
 * Formats bytes as uppercase hex pairs joined by dashes, with a "(0x) " prefix, either directly or
 * from a GATT characteristic or descriptor value. The two object overloads pass getValue() to the
 * byte-array version.
 */
package ble.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Hex String Helper class
 */
public class HexUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(final BluetoothGattCharacteristic characteristic) {
        return toHexString(characteristic.getValue());
    }

    public static String toHexString(final BluetoothGattDescriptor descriptor) {
        return toHexString(descriptor.getValue());
    }

    public static String toHexString(final byte[] values) {
        if (values == null || values.length == 0)
            return "";

        // n bytes need 2n digits and n-1 dashes, which is 3n-1 chars. For example, {0x1F,
        // (byte)0xA0} gives "(0x) 1F-A0", while null or empty input returns "" with no prefix.
        final char[] hexChars = new char[values.length * 3 - 1];

        int i;
        for (i = 0; i < values.length; i++) {
            // Masking with 0xFF prevents sign extension, so both nibble indexes stay within 0 to
            // 15.
            final int oneByte = values[i] & 0xFF;
            hexChars[3 * i] = HEX_DIGITS[oneByte >>> 4];
            hexChars[3 * i + 1] = HEX_DIGITS[oneByte & 0x0F];
            if (i != values.length - 1)
                hexChars[3 * i + 2] = '-';
        }

        return "(0x) " + new String(hexChars);
    }

}
