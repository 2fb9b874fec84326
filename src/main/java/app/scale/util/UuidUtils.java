/*
 * Byte, hex-string and UUID helpers for the BLE code. They read unsigned values from frame bytes,
 * split a byte array into packets, and build a UUID from a device MAC address. buildUuid assembles
 * a hex string and relies on toUuidFormat to add the hyphens that UUID.fromString needs.
 */
package app.scale.util;

import android.text.TextUtils;

import ble.util.BleLogger;

import java.util.ArrayList;
import java.util.UUID;

public class UuidUtils {

    /**
     * Widens a byte without sign extension; for example, (byte) 0xFF gives 255.
     */
    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * Converts two bytes to an unsigned 16-bit integer in big-endian format.
     *
     * @param high The more significant byte.
     * @param low  The less significant byte.
     */
    public static int toUnsignedShort(byte high, byte low) {
        return ((high & 0xFF) << 8) + (low & 0xFF);
    }

    /**
     * Inserts hyphens at 8, 13, 18 and 23 in the growing string, so each index already counts the
     * hyphens added before it. A 32-character input becomes the 8-4-4-4-12 UUID layout. Empty
     * input or input shorter than 20 characters gives an empty string.
     */
    public static String toUuidFormat(String uuidStr) {
        if (!TextUtils.isEmpty(uuidStr) && uuidStr.length() >= 20) {
            StringBuilder builder = new StringBuilder(uuidStr);
            builder.insert(8, "-");
            builder.insert(13, "-");
            builder.insert(18, "-");
            builder.insert(23, "-");
            return builder.toString();
        }
        BleLogger.debug("ConvertUtils", "strToUuid时数据异常:" + uuidStr);
        return "";
    }

    /**
     * Returns one packet of firstPacketMaxSize bytes, then packets of packetSize bytes, with the
     * last packet holding the remainder. For example, 45 bytes with 20 and 10 give 1 + 25/10 = 3
     * packets, plus one for remainder 5: sizes 20, 10, 10 and 5. Data that fits in the first
     * packet comes back in the list as the same array. A packetSize of 0 with longer data throws
     * ArithmeticException.
     */
    public static ArrayList<byte[]> splitArray(byte[] data, int firstPacketMaxSize, int packetSize) {
        int totalPackets = 1;
        if (data.length > firstPacketMaxSize) {
            totalPackets = 1 + ((data.length - firstPacketMaxSize) / packetSize);
            if ((data.length - firstPacketMaxSize) % packetSize != 0) {
                totalPackets++;
            }
        }

        ArrayList<byte[]> packets = new ArrayList<>(totalPackets);
        if (totalPackets == 1) {
            packets.add(data);
        } else {
            int sourcePos = 0;
            for (int packetIndex = 0; packetIndex < totalPackets; packetIndex++) {
                int currentPacketSize;
                if (packetIndex == 0) {
                    currentPacketSize = firstPacketMaxSize;
                } else if (packetIndex == totalPackets - 1) {
                    currentPacketSize = data.length - firstPacketMaxSize - (Math.abs(packetIndex - 1) * packetSize);
                } else {
                    currentPacketSize = packetSize;
                }

                byte[] packet = new byte[currentPacketSize];
                BleLogger.debug("ConvertUtils", "splitArray--size:" + currentPacketSize);
                System.arraycopy(data, sourcePos, packet, 0, currentPacketSize);
                packets.add(packet);
                sourcePos += currentPacketSize;
            }
        }
        return packets;
    }

    /**
     * For example, "AA:BB:CC:DD:EE:FF", model "0000" and data 5 give "fefe" + "FFEEDDCCBBAA" +
     * "0000" + "05" + ten zeros, formatted as fefeFFEE-DDCC-BBAA-0000-050000000000. Returns null
     * for an empty address, a MAC without exactly six colon-separated parts, or a string that
     * toUuidFormat or UUID.fromString rejects.
     */
    public static UUID buildUuid(String address, String model, int data) {
        if (TextUtils.isEmpty(address)) {
            BleLogger.debug("ConvertUtils", "buildUuid时mac为空");
            return null;
        }

        String splitRegex = ":";
        String[] macParts = address.split(splitRegex);
        if (macParts == null || macParts.length != 6) {
            BleLogger.debug("ConvertUtils", "buildUuid时mac数据异常:" + address);
            return null;
        }

        String uuidHex = "fefe";
        // MAC parts are appended last to first, reversing the address byte order.
        for (int i = macParts.length - 1; i >= 0; i--) {
            uuidHex += macParts[i];
        }
        uuidHex += model;

        String dataHex = Integer.toHexString(data);
        // Values below 16 are zero-padded to two hex digits, so 5 becomes "05".
        if (dataHex.length() == 1) {
            dataHex = "0" + dataHex;
        }
        uuidHex += dataHex + "0000000000";

        String formattedUuid = toUuidFormat(uuidHex);
        if (TextUtils.isEmpty(formattedUuid)) {
            return null;
        }

        BleLogger.debug("ConvertUtils", "buildUuid时数据为:" + formattedUuid);
        try {
            return UUID.fromString(formattedUuid);
        } catch (Exception e) {
            e.printStackTrace();
            BleLogger.debug("ConvertUtils", "buildUuid时总数据异常:" + uuidHex);
            return null;
        }
    }

    /**
     * Copies signed byte values, so 0xFF becomes -1; null input gives null.
     */
    public static int[] toIntArray(byte[] items) {
        if (items == null) {
            return null;
        }
        int[] result = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = items[i];
        }
        return result;
    }
}
