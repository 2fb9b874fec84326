/*
 * Logs a Wi-Fi configuration result through BleLogger and marks ConnectActivity's configSucceeded
 * flag when the code is OK.
 */
package com.dravanex.qnble.demo.view;

import ble.util.BleLogger;
import ble.api.constant.BleErrorCode;
import ble.api.listener.BleCallback;

class WifiConfigResultLogger implements BleCallback {
    final ConnectActivity activity;

    WifiConfigResultLogger(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        // Both code and msg are logged, so failures can be read from the log.
        BleLogger.debug("ConnectActivity", "wifi 配置code:" + code + ",msg:" + msg);
        // This sets the same flag as ConnectResultListener, so a success from either callback sets
        // configSucceeded.
        if (code == BleErrorCode.OK.getCode()) {
            this.activity.configSucceeded = true;
        }
    }
}
