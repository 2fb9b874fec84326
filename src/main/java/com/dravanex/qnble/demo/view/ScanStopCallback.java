/*
 * Clears ScanActivity's scanning flag only when the stop request reports OK. On any other code the
 * flag keeps its value.
 */
package com.dravanex.qnble.demo.view;

import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

class ScanStopCallback implements BleCallback {
    final ScanActivity activity;

    ScanStopCallback(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        if (code == BleErrorCode.OK.getCode()) {
            this.activity.scanning = false;
        }
    }
}
