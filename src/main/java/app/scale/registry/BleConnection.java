package app.scale.registry;

/**
 * Requests advertising using a service UUID, a phone address, a device type and a signal type.
 */
public interface BleConnection {
    boolean startAdvertise(String serviceUuid, String addressPhone, int deviceType, int signalType);
}
