/*
 * Answers a stop-connection callback with success once it is run. The result is first stored in
 * BleApi's shared lastError, so a later look at that field shows the same outcome the caller was
 * given.
 */
package ble.api;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

/**
 * Posted by stopConnection 200 ms after the services were stopped: answers the callback.
 */
class DisconnectTask implements Runnable {
    final BleApi api;
    final BleCallback callback;

    DisconnectTask(BleApi api, BleCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public void run() {
        BleApi.lastError = BleErrorCode.OK;
        callback.onResult(BleApi.lastError.getCode(), BleApi.lastError.getMessage());
    }
}
