/*
 * Feeds ScanRecord.parseFromBytes one hand-built advertisement. It checks that UUIDs in 16-, 32-
 * and 128-bit form all come out as full UUIDs in order, that manufacturer data is keyed by its
 * company id, and that a final structure longer than the bytes left is dropped.
 */
package com.dravanex.qnble.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanRecordTest {

    @Test
    public void parsesUuidsOfEachSizeManufacturerDataAndStopsAtACutOffStructure() {
        // Each structure is a length byte covering type and data, a type, then data: flags, a
        // 16-bit UUID list, a 32-bit one, a 128-bit one, manufacturer data, and a name claiming 9
        // bytes when only 3 remain.
        byte[] raw = {
                0x02, 0x01, 0x06,
                0x03, 0x03, (byte) 0xE0, (byte) 0xFF,
                0x05, 0x05, 0x78, 0x56, 0x34, 0x12,
                0x11, 0x07, 0x0F, 0x0E, 0x0D, 0x0C, 0x0B, 0x0A, 0x09, 0x08,
                0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00,
                0x05, (byte) 0xFF, (byte) 0xA8, 0x01, 0x0A, 0x0B,
                0x09, 0x09, 'Q', 'N'};
        ScanRecord record = ScanRecord.parseFromBytes(raw);
        // Multi-byte values arrive low byte first: E0 FF gives ffe0 and 78 56 34 12 gives
        // 12345678, both set into the base UUID, while the 128-bit bytes 0F down to 00 read back
        // as 00010203-...-0f.
        assertEquals("[0000ffe0-0000-1000-8000-00805f9b34fb, 12345678-0000-1000-8000-00805f9b34fb, "
                + "00010203-0405-0607-0809-0a0b0c0d0e0f]", record.getServiceUuids().toString());
        // Company id A8 01, low byte first, is 0x01A8 = 424; the data after it is 0A 0B.
        assertEquals(424, record.getManufacturerSpecificData().keyAt(0));
        assertArrayEquals(new byte[]{0x0A, 0x0B}, record.getManufacturerSpecificData().valueAt(0));
        // The cut-off name structure is skipped, so no name is set.
        assertNull(record.getDeviceName());
    }
}
