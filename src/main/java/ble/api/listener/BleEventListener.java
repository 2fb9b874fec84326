/*
 * Receives each stage of a scale connection, from connecting through services ready to
 * disconnected, plus errors.
 */
package ble.api.listener;

import ble.api.BleDevice;

/**
 * 连接状态监听, raised by app.ble.receiver.BleEventReceiver.
 */
public interface BleEventListener {
    void onConnecting(BleDevice device);

    /**
     * state is passed through as an int.
     */
    void onScaleStateChange(BleDevice device, int state);

    void onConnected(BleDevice device);

    void onServicesDiscovered(BleDevice device);

    void onServicesReady(BleDevice device);

    void onError(BleDevice device, int code);

    void onDisconnecting(BleDevice device);

    void onDisconnected(BleDevice device);
}
