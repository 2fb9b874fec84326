package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

/**
 * Only logs the disconnect result; the code is ignored.
 */
class DisconnectResultLogger implements BleCallback {
    final ConnectActivity activity;

    DisconnectResultLogger(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        Log.d("ConnectActivity", "断开连接设备返回:" + msg);
    }
}
