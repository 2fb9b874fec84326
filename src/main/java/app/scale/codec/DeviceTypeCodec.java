/*
 * Maps device types to the two-bit signal type in advertisement frames and back: 4 and 3 map to
 * each other, 2 and 8 encode to 2, and anything else maps to 1. The mapping is not a full inverse:
 * 8 encodes to 2, which decodes to 2.
 */
package app.scale.codec;

public class DeviceTypeCodec {

    public static int encodeSignalType(int deviceType) {
        int signalType;
        switch (deviceType) {
            case 4:
                signalType = 3;
                break;
            case 2:
            case 8:
                signalType = 2;
                break;
            default:
                signalType = 1;
                break;
        }
        return signalType;
    }

    public static int decodeSignalType(int signalType) {
        switch (signalType) {
            case 2: return 2;
            case 3: return 4;
            case 1: default: return 1;
        }
    }
}
