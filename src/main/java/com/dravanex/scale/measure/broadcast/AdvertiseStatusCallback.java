/*
 * Reports the result of a BLE advertise start to the static listener in AdvertiseManager: start()
 * on success and stop() on failure, with a log entry for each. Because it reads
 * AdvertiseManager.listener, getInstance must have run before any result arrives.
 */
package com.dravanex.scale.measure.broadcast;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import ble.util.BleLogger;

class AdvertiseStatusCallback extends AdvertiseCallback {

    final AdvertiseManager manager;

    AdvertiseStatusCallback(AdvertiseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStartFailure(int errorCode) {
        super.onStartFailure(errorCode);
        // The error code is only written to the log; the listener gets a plain stop().
        AdvertiseManager.listener.stop();
        BleLogger.logToFile("QNAdvertiseManager", "AdvertiseStatusCallback--onStartFailure:" + errorCode);
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        super.onStartSuccess(settingsInEffect);
        AdvertiseManager.listener.start();
        BleLogger.debug("QNAdvertiseManager", "AdvertiseStatusCallback--onStartSuccess");
    }
}
