/*
 * Holds the 128-bit BLE service and characteristic UUIDs. Each is a 16-bit short value placed on
 * the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb. BleDeviceFilter checks a scan's
 * advertised service list against SERVICE_FFF0, SERVICE_FFE0 and SERVICE_FEB3 to recognise a
 * scale.
 */
package app.scale.ble;

import java.util.UUID;

public interface BleUuids {
    UUID SERVICE_FFE0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE3 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * 0x180F and 0x2A19 are the standard Battery Service and Battery Level characteristic; 0x1800
     * and 0x2A00 are Generic Access and Device Name.
     */
    UUID SERVICE_180F = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID CHAR_2A19 = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_1800 = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    UUID CHAR_2A00 = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    UUID CHAR_FFE4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_FEB3 = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");
}
