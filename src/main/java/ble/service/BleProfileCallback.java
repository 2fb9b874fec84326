/*
 * Lets ConnectionManager report to its owner each stage of a GATT connection and each
 * characteristic value received. Connecting leads to service discovery and then to ready. Bonding,
 * errors and link loss arrive as separate events.
 */
package ble.service;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What a ConnectionManager reports about its connection: the steps of connecting, bonding and
 * disconnecting, and each value the device notifies or that was read from it.
 */
public interface BleProfileCallback {

    void onDeviceConnected();

    void onDeviceDisconnecting();

    void onDeviceDisconnected();

    void onLinkLoss();

    /**
     * The flag tells whether the optional services were found as well.
     */
    void onServicesDiscovered(boolean optionalServicesFound);

    void onServicesNotDiscovered();

    void onDeviceReady();

    void onBondingRequired();

    void onBonded();

    void onError(String message, int errorCode);

    /**
     * The value is read from the characteristic object passed in.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);
}
