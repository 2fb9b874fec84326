package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

/**
 * Only logs the disconnect result; the code i is ignored.
 */
class DisconnectResultLogger implements BleCallback {
    final ConnectActivity activity;

    DisconnectResultLogger(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int i, String str) {
        Log.d("ConnectActivity", "断开连接设备返回:" + str);
    }
}
