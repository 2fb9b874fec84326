/*
 * BLE result callback that writes the library's message to the debug log under the ConnectActivity
 * tag.
 */
package com.dravanex.qnble.demo.view;

import android.util.Log;

import ble.api.listener.BleCallback;

/**
 * Only logs the result; the code is ignored.
 */
class UserInfoResultListener implements BleCallback {
    final ConnectActivity activity;

    UserInfoResultListener(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public void onResult(int code, String msg) {
        // The msg string is logged as it came from the library.
        Log.d("ConnectActivity", "创建用户信息返回:" + msg);
    }
}
