package ble.api.constant;

/**
 * Marks the SDK's core entry point (BleApi).
 */
public interface BleCoreApi {
}
