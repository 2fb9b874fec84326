package com.dravanex.qnble.demo.view;

import ble.util.BleLogger;
import ble.api.listener.BleCallback;

/**
 * Sets configSucceeded only on code 0. The flag is never cleared here, so a later failure leaves
 * it true.
 */
class WifiConfigResultLogger implements BleCallback {
    final ConnectActivity activity;

    WifiConfigResultLogger(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int i, String str) {
        BleLogger.debug("ConnectActivity", "wifi 配置code:" + i + ",msg:" + str);
        if (i == 0) {
            this.activity.configSucceeded = true;
        }
    }
}
