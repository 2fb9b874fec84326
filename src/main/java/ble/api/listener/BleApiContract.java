package ble.api.listener;

/**
 * Marks the SDK's public API (BleApi).
 */
public interface BleApiContract {
}
