/*
 * Parses a raw BLE advertisement once, at creation, into service UUIDs, a local name and
 * manufacturer data, and keeps the raw bytes alongside. parseFromBytes walks the length-prefixed
 * structures and stops at a zero length or at a structure that overruns the array. If anything
 * throws, it logs the bytes and keeps the partial results. Parcelling writes only the raw bytes
 * and CREATOR runs the parse again, so the parsed fields always follow from bytes.
 */
package com.dravanex.qnble.scanner;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.util.SparseArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ble.util.BleLogger;

/**
 * An advertisement split into its AD structures (length, type, data): service UUIDs (types 2 to
 * 7), local name (8, 9) and manufacturer data (0xFF, keyed by the little-endian company id).
 * Only the raw bytes are parcelled; the rest is parsed again from them.
 */
public class ScanRecord implements Parcelable {
    /**
     * Never null: only parseFromBytes constructs a record, and it returns null for null input
     * first. The array is held as given, not copied.
     */
    private final byte[] bytes;
    /**
     * Stays null until a UUID structure is met, so getServiceUuids returns null, not an empty
     * list, for advertisements without one.
     */
    private List<ParcelUuid> serviceUuids;
    /**
     * A later structure with the same company id replaces an earlier one.
     */
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();
    /**
     * Null when no name structure is present. When there are several, the last one parsed wins.
     */
    private String deviceName;

    private ScanRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ScanRecord record = new ScanRecord(bytes);
        int pos = 0;
        try {
            while (pos < bytes.length) {
                // The length byte counts the type byte plus the data, but not itself.
                int length = bytes[pos] & 0xFF;
                // A zero length ends the significant part; the rest is padding.
                if (length == 0) {
                    break;
                }
                // A length of 1 in the last byte makes this read run past the end. The exception
                // goes to the catch below.
                int type = bytes[pos + 1] & 0xFF;
                int start = pos + 2;
                // Example: 03 03 0F 18 is length 3 and type 0x03, with the two data bytes 0F 18,
                // which give one 16-bit UUID.
                int dataLength = length - 1;
                // A structure running past the end is cut off; what was parsed before it stays.
                if (start + dataLength > bytes.length) {
                    break;
                }
                switch (type) {
                    case 0x02:
                    case 0x03:
                        record.addUuids(bytes, start, dataLength, 2);
                        break;
                    case 0x04:
                    case 0x05:
                        record.addUuids(bytes, start, dataLength, 4);
                        break;
                    case 0x06:
                    case 0x07:
                        record.addUuids(bytes, start, dataLength, 16);
                        break;
                    case 0x08:
                    case 0x09:
                        // The name bytes are decoded as UTF-8. Types 8 and 9 share this field.
                        record.deviceName = new String(Arrays.copyOfRange(bytes, start, start + dataLength), Charset.forName("UTF-8"));
                        break;
                    case 0xFF:
                        // The company id is in the first two data bytes, low byte first, so 34 12
                        // gives 0x1234. A structure with fewer than two data bytes throws here or
                        // in the copy below, which ends the parse.
                        int companyId = ((bytes[start + 1] & 0xFF) << 8) | (bytes[start] & 0xFF);
                        // Only the data after the two id bytes is stored: with 5 data bytes, 3 are
                        // kept.
                        record.manufacturerSpecificData.put(companyId, Arrays.copyOfRange(bytes, start + 2, start + dataLength));
                        break;
                    default:
                        break;
                }
                // Skips the length byte plus the length it announced. For 03 03 0F 18, pos moves
                // by 4 to the next structure.
                pos += length + 1;
            }
        } catch (Exception e) {
            // A malformed structure ends the parse; what was parsed before it stays.
            BleLogger.debug("ScanRecord", "parseFromBytes:" + BleLogger.bytesToHex(bytes));
        }
        return record;
    }

    /**
     * 16- and 32-bit UUIDs sit on the Bluetooth base UUID; all are little-endian on air.
     */
    private void addUuids(byte[] data, int start, int length, int size) {
        if (serviceUuids == null) {
            serviceUuids = new ArrayList<>();
        }
        // Steps one UUID at a time. Trailing bytes too few for a whole UUID are skipped, so 5 data
        // bytes with size 2 give two UUIDs.
        for (int i = start; i + size <= start + length; i += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                // The 128-bit value is little-endian on air, so the first 8 bytes are the low half
                // and the next 8 the high half. Reading each half from its last byte down builds
                // it most significant byte first.
                for (int j = 7; j >= 0; j--) {
                    lsb = (lsb << 8) | (data[i + j] & 0xFF);
                    msb = (msb << 8) | (data[i + 8 + j] & 0xFF);
                }
                serviceUuids.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                for (int j = size - 1; j >= 0; j--) {
                    // Short UUIDs are read low byte first in the same way: 0F 18 gives 0x180F.
                    value = (value << 8) | (data[i + j] & 0xFF);
                }
                // The short value goes into bits 32 to 63 of the high half, on top of the base
                // UUID's fixed parts. For example, 0x180F gives
                // 0000180F-0000-1000-8000-00805F9B34FB.
                serviceUuids.add(new ParcelUuid(new UUID(0x0000000000001000L | (value << 32), 0x800000805F9B34FBL)));
            }
        }
    }

    /**
     * Returns the held array itself. Changing it changes what writeToParcel sends, but not this
     * record's already parsed fields.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * Returned live: changes reach this record, but not its parcel, which carries only the raw
     * bytes.
     */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return "ScanRecord{name=" + deviceName + ", uuids=" + serviceUuids + ", bytes=" + BleLogger.bytesToHex(bytes) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw bytes cross the parcel. The parsed fields are rebuilt on the other side.
        dest.writeByteArray(bytes);
    }

    public static final Parcelable.Creator<ScanRecord> CREATOR = new Parcelable.Creator<ScanRecord>() {
        @Override
        public ScanRecord createFromParcel(Parcel in) {
            // Parsing depends only on the bytes, so the rebuilt record has the same fields.
            return parseFromBytes(in.createByteArray());
        }

        @Override
        public ScanRecord[] newArray(int size) {
            return new ScanRecord[size];
        }
    };
}
