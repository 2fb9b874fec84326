/*
 * BLE result callback for a Wi-Fi configuration request that writes the returned message to the
 * debug log.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

/**
 * Only logs the result; the code is ignored.
 */
class WifiConfigResultListener implements BleCallback {
    final ConnectActivity activity;

    WifiConfigResultListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        // Unlike WifiConfigResultLogger, an OK code here leaves configSucceeded unchanged.
        Log.d("ConnectActivity", "连接设备返回:" + msg);
    }
}
